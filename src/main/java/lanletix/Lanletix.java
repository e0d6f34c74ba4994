/*
 * Owns both screens, built once in the constructor, and switches the display between them. The
 * static instance lets screens call quitApp, which cancels the canvas timer through destroyApp
 * before notifyDestroyed.
 */
package lanletix;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Lanletix extends MIDlet{
	private static Lanletix instance;
	private DisplayScr lanletixScreen;
	private About aboutScreen;
	
    public Lanletix() {
		lanletixScreen = new DisplayScr(this);
		aboutScreen = new About(this);
        instance = this;
    }

    public void showLanletix() {
        Display.getDisplay(this).setCurrent(lanletixScreen);
    }

    public void showAbout() {
        Display.getDisplay(this).setCurrent(aboutScreen);
    }

    public void startApp() {
        showLanletix();
    }

    public void pauseApp() {

    }

    public void destroyApp(boolean unconditional) {
        lanletixScreen.timer.cancel();
    }

    public static void quitApp() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }

}
