/*
 * Draws one filled circle of random size, position and colour on each repaint. A Timer task
 * requests a repaint every second, and paint only clears the canvas when firstTime is set,
 * otherwise drawing over what is there. commandAction sets firstTime when About is chosen, so the
 * next paint starts from white.
 */
package lanletix;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public class DisplayScr  extends Canvas implements CommandListener{
	private static final int WHITE=0xffffff;
	private static final int minSize=10;
	private final Command exitCommand;
	private final Command aboutCommand;
	private int screenWidth,screenHeight;
	private boolean firstTime=true;
	
	private Random randomObject;
	private Lanletix main;
	// Repaints once a second until Lanletix.destroyApp cancels it.
	final Timer timer;
	
	/**
	 * constructor
	 */
	public DisplayScr(Lanletix midlet){
		super();
		main=midlet;
		setCommandListener(this);
		exitCommand=new Command("Exit", Command.EXIT, 1);
		aboutCommand=new Command("About", Command.SCREEN, 2);
		addCommand(exitCommand);
		addCommand(aboutCommand);
		// Size is read once here, so paint uses these values even if the canvas size changes
		// later.
		screenWidth=getWidth();
		screenHeight=getHeight();
		randomObject=new Random();
		timer=new Timer();
		TimerTask tt=new TimerTask(){
			public void run(){
				DisplayScr.this.repaint();				
			}
		};	
		// Zero delay repaints at once, then every 1000 ms; the task keeps firing while the About
		// screen is shown.
		timer.schedule(tt,0,1000);
		
		
	}
	/**
	 * Always in 0..255: even Math.abs(Integer.MIN_VALUE), which stays negative, is a multiple of
	 * 256 and gives 0.
	 */
	private int random(){
		return Math.abs(randomObject.nextInt())%256;
	}
	
	public void commandAction(Command command, Displayable displayable) {
		if(command==exitCommand)Lanletix.quitApp();
		if(command==aboutCommand){
			main.showAbout();
			firstTime=true;
		}

	}
	
	protected void paint(Graphics g){
		if(firstTime){
			g.setColor(WHITE);
			g.fillRect(0,0,screenWidth,screenHeight);
			firstTime=false;
		}
		// Get random diameter 
		int diameter=minSize+(Math.min(screenWidth*3/4,screenHeight*3/4)*random())/256;
		// Subtracting diameter keeps the circle inside the screen width.
		int x=1+((screenWidth-diameter)*random())/256;
		// On a 240x320 screen the diameter is 10 to 10+180*255/256=189, and with d=189 y is at
		// most 1+131*255/256=131, so the circle ends at row 319.
		int y=1+((screenHeight-diameter)*random())/256;
		g.setColor(random(),random(),random());
		g.fillArc(x,y,diameter,diameter,0,360);
	}

}
