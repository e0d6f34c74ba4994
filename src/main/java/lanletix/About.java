/*
 * Shows a static text screen whose Exit command ends the whole MIDlet through Lanletix.quitApp and
 * whose OK command hands the display back to the drawing canvas. The form is its own listener, so
 * each press arrives in commandAction.
 */
package lanletix;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Information screen for the Lanletix program
 */

public class About extends Form implements CommandListener {
	private Lanletix main;
	private final Command exitCommand;
	private final Command okCommand; 
	
	/**
	 * Built once by Lanletix and reused each time About is chosen.
	 */
	public About (Lanletix midlet) {
		super("About Lanletix");

		main = midlet;

		append("Lanletix\n");
		append("Version 1.0\n");
		append("\n");
		append("Copyright (c) 2003\n");
		append("Sample Soft AB\n");
		append("www.samplesoft.example\n");
		append("Author: Alex Sample\n");
		
		setCommandListener(this);
        exitCommand = new Command("Exit", Command.EXIT, 1);
        okCommand = new Command("OK", Command.SCREEN, 2);
        addCommand(exitCommand);
        addCommand(okCommand);
		
	}

	 public void commandAction(Command command, Displayable displayable) {
        // Matching is by identity, so only the two Command objects created in the constructor are
        // recognised.
        if (command == exitCommand) {
            Lanletix.quitApp();
        }
        if (command == okCommand) {
            main.showLanletix();            
        }
	 }

}
