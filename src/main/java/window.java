/*
 * Builds an AWT chat-style screen with an output area, a user list, an arena list and a one-line
 * input area. Typed lines are captured by textValueChanged into a single data slot that callers
 * poll with ready() and take with readLine(). Closing the frame sets a flag that winCloseEvent()
 * reports. initRemote places the applet in its own Frame and stopRemote hides it.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class window extends Applet implements ActionListener, TextListener
{
	final static int version = 6;

	private Frame f;
	private Panel p;
	private TextArea out;
	private List userList;
	private List arenaList;
	private TextArea in;
	String data;
	/**
	 * Set when a line is captured and cleared by readLine(); a new line overwrites data even if
	 * the previous one was never read.
	 */
	volatile boolean bNewData = false;
	volatile boolean bQuitEvt = false;

	public void textValueChanged(TextEvent e)
	{
		if (in.getText().equals("\n"))
		{
			in.setText("");
			return;
		}
		// Enter leaves a trailing newline or carriage return, and that last character is cut off,
		// so "hi\n" yields "hi"; a lone newline is simply cleared above.
		if (in.getText().endsWith("\n") || in.getText().endsWith("\r"))
		{
			data = in.getText();
			data = data.substring(0, data.length() - 1);
			in.setText("");
			bNewData = true;
		}
	}

	public void actionPerformed(ActionEvent e)
	{
		e.getActionCommand();
		if (!in.getText().equals(""))
		{
			data = in.getText();
			in.setText("");
			bNewData = true;
		}
	}

	public boolean winCloseEvent()
	{
		return bQuitEvt;
	}

	public void println(String s)
	{
		out.append("\n" + s);
	}

	public void addUser(String s)
	{
		userList.add(s);
		// The first user added becomes selected at once, so getUser() has a selection to return.
		if (userList.getItemCount() == 1)
		{
			userList.select(0);
		}
		sortListAlpha();
	}

	public void removeUser(String s)
	{
		userList.remove(s);
	}

	public String getUser()
	{
		return userList.getSelectedItem();
	}

	public void addArena(String s)
	{
		arenaList.add(s);
		if (arenaList.getItemCount() == 1)
		{
			arenaList.select(0);
		}
	}

	public void removeArena(String s)
	{
		arenaList.remove(s);
	}

	public void clearArena()
	{
		arenaList.removeAll();
	}

	public String getArena()
	{
		return arenaList.getSelectedItem();
	}

	public String readLine()
	{
		bNewData = false;
		return data;
	}

	public boolean ready()
	{
		return bNewData;
	}

	// keeps the first entry on top, re-sorts the rest and restores the selection
	public void sortListAlpha()
	{
		int x;
		String tmp;
		String pivot;
		String curSelection = userList.getSelectedItem();

		// addUser adds before calling this, so the list is not empty here; with fewer than three
		// entries there is nothing to reorder besides the fixed first one.
		pivot = userList.getItem(0);
		if (userList.getItemCount() < 3)
		{
			return;
		}
		// remove(String) takes out the first matching entry, so only the pivot is set aside and
		// later put back on top.
		userList.remove(pivot);
		String[] a = userList.getItems();
		userList.removeAll();
		x = a.length;
		while (x-- > 0)
		{
			tmp = a[x];
			// Entries are swapped whenever one compares greater under String.compareTo, which is
			// case-sensitive and puts uppercase letters before lowercase ones; the array is then
			// added back from its last element to its first.
			for (int i = a.length; i-- > 0; )
			{
				if (a[i].compareTo(tmp) > 0)
				{
					tmp = a[x];
					a[x] = a[i];
					a[i] = tmp;
				}
			}
		}
		userList.add(pivot);
		for (int i = a.length; i-- > 0; )
		{
			userList.add(a[i]);
		}
		// Selections are walked from the bottom up until the previously selected name is found; if
		// none matches, including when nothing was selected, index 0 ends up selected.
		x = userList.getItemCount();
		while (x-- > 0)
		{
			userList.select(x);
			if (userList.getSelectedItem().equals(curSelection))
			{
				break;
			}
		}
	}

	public window()
	{
		Color c = new Color(123, 140, 90);
		Font f = new Font("Monospaced", Font.PLAIN, 12);

		setLayout(new BorderLayout());
		p = new Panel(new BorderLayout(2, 2));
		add("Center", p);
		out = new TextArea("  Type ?quit to exit", 19, 68, TextArea.SCROLLBARS_VERTICAL_ONLY);
		out.setEditable(false);
		out.setFont(f);
		out.setBackground(c);
		p.add("Center", out);

		Panel p2 = new Panel(new BorderLayout(2, 2));
		p.add("East", p2);
		userList = new List();
		userList.setBackground(c);
		userList.setFont(f);
		p2.add("Center", userList);
		arenaList = new List();
		arenaList.setBackground(c);
		arenaList.setFont(f);

		p2.add("South", arenaList);

		Panel p3 = new Panel(new BorderLayout(2, 2));
		p.add("South", p3);
		in = new TextArea("", 1, 55, TextArea.SCROLLBARS_VERTICAL_ONLY);

		in.setFont(f);
		in.setBackground(c);
		in.addTextListener(this);
		p3.add("Center", in);
	}

	public void init()
	{}

	public void initRemote()
	{
		System.out.println("-- window v" + version + " --");

		f = new Frame("tantech");
		window lwindow = new window();
		lwindow.init();
		lwindow.start();

		WindowAdapter closer = new WindowAdapter()
		{
			public void windowClosing(WindowEvent we)
			{
				// The listener only records the request and does not close or hide the frame;
				// stopRemote() is what hides it.
				bQuitEvt = true;
			}
		};
		f.addWindowListener(closer);
		f.add("Center", this);
		f.setSize(630, 357);
		f.setBackground(new Color(123, 140, 90));
		f.pack();
		f.show();
	}
	public void stopRemote()
	{
		this.stop();
		f.hide();
	}
}
