/*
 * Checks window's typed-input handoff and close reporting: a line typed into the private "in" area
 * is returned once by readLine, and a WINDOW_CLOSING event on the parent Frame sets winCloseEvent.
 */
import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.TextArea;
import java.awt.event.WindowEvent;
import org.junit.Test;

public class windowTest
{
	@Test
	public void typedLineIsHandedOutOnceAndClosingIsReported() throws Exception
	{
		window gui = new window();
		gui.initRemote();
		java.lang.reflect.Field in = window.class.getDeclaredField("in");
		in.setAccessible(true);
		((TextArea) in.get(gui)).setText("hello\n");
		// Polls up to about 5 seconds for the typed line to become ready.
		for (int i = 0; i < 500 && !gui.ready(); i++)
			Thread.sleep(10);
		assertTrue(gui.ready());
		assertEquals("hello", gui.readLine());
		// Once read, the line is not handed out again.
		assertFalse(gui.ready());

		assertFalse(gui.winCloseEvent());
		Frame f = (Frame) gui.getParent();
		f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING));
		assertTrue(gui.winCloseEvent());
		gui.stopRemote();
	}
}
