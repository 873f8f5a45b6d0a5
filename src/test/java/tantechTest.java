/*
 * Drives tantech's static state directly. A one-time setup builds logging, lookup tables and the
 * window, then connects a real tcpip to a loopback ServerSocket whose accepted socket the tests
 * read and write. Before each test the player list is reset and the login is replayed, so every
 * test starts as tanbot in arena pub. recv writes a server line and runs recvHandler, type sets
 * keyed and runs keyHandler, and sent reads the bot's next line.
 */
import static org.junit.Assert.*;

import java.awt.List;
import java.awt.TextArea;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/*
 * Runs the jobs through tantech's own handlers, with a real window and a real tcpip connected to
 * a loopback ServerSocket that plays the server.
 */
public class tantechTest
{
	/**
	 * Shared by all tests; the peer socket stays open for the whole class.
	 */
	static BufferedReader fromBot;
	static PrintWriter toBot;

	@BeforeClass
	public static void connect() throws Exception
	{
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		tantech.initLogging();
		tantech.initMsgLut();
		tantech.initShipLut();
		tantech.initWindow();
		tantech.tcp = new tcpip("localhost", server.getLocalPort());
		// The backlog of 1 holds this connection until accept takes it below.
		tantech.tcp.connect();
		Socket peer = server.accept();
		// The 5 second read timeout makes sent() throw instead of hanging when the bot writes
		// nothing.
		peer.setSoTimeout(5000);
		fromBot = new BufferedReader(new InputStreamReader(peer.getInputStream()));
		toBot = new PrintWriter(peer.getOutputStream(), true);
	}

	@Before
	public void reset() throws Exception
	{
		tantech.initPlayerList();
		tantech.playerList[0].name = "tanbot";
		tantech.playerList[0].arena = "pub";
		// Clears what an earlier test may have changed: pending data, the away reply and the quit
		// flag.
		tantech.data = null;
		tantech.awayMsg = "";
		tantech.bKeepGoing = true;
		list("userList").removeAll();
		// Consumes the GO and arena request so each test begins with nothing unread on the socket.
		recv("LOGINOK:tanbot");
		assertEquals("GO:pub", sent());
		assertEquals("SEND:CMD:?arena all", sent());
		recv("INARENA:pub:0");
	}

	static Object field(String name) throws Exception
	{
		// The window's controls are private, so they are read by reflection from tantech.gui.
		java.lang.reflect.Field f = window.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(tantech.gui);
	}

	static List list(String name) throws Exception { return (List) field(name); }

	static String shown() throws Exception { return ((TextArea) field("out")).getText(); }

	static void recv(String line) throws Exception
	{
		toBot.println(line);
		// Polls up to 500 times at 10 ms, about 5 seconds, for the line to reach the bot.
		for (int i = 0; i < 500 && !tantech.tcp.ready(); i++)
			Thread.sleep(10);
		assertTrue(tantech.recvHandler());
	}

	static String sent() throws Exception { return fromBot.readLine(); }

	static void type(String line)
	{
		tantech.keyed = line;
		tantech.keyHandler();
	}

	/** Checks that nothing was sent before the marker that ?raw sends. */
	static void assertNothingSent() throws Exception
	{
		// Lines arrive in order, so reading MARK next proves nothing else was queued before it.
		type("?raw MARK");
		assertEquals("MARK", sent());
	}

	@Test
	public void arenaAndPlayersAreTracked() throws Exception
	{
		recv("PLAYER:Zed:1:0");
		recv("PLAYER:Amy:8:100");
		recv("ENTERING:Bob:2:0");
		// tanbot stays first and the others are sorted by name, not by arrival order.
		assertEquals(Arrays.asList("tanbot", "Amy", "Bob", "Zed"), Arrays.asList(list("userList").getItems()));
		// Slots fill in arrival order: tanbot 0, Zed 1, Amy 2.
		assertEquals("Amy", tantech.playerList[2].name);
		assertEquals("pub", tantech.playerList[2].arena);
		assertTrue(shown().endsWith("Bob entered arena"));

		recv("LEAVING:Amy");
		assertEquals(Arrays.asList("tanbot", "Bob", "Zed"), Arrays.asList(list("userList").getItems()));
		// Amy keeps her slot, but her arena becomes "_".
		assertEquals("_", tantech.playerList[2].arena);

		recv("SHIPFREQCHANGE:Zed:3:5");
		// A ship or frequency change updates the slot without adding a list entry, for tanbot as
		// well.
		assertEquals(3, list("userList").getItemCount());
		assertEquals("Zed", tantech.playerList[1].name);
		assertEquals("5", tantech.playerList[1].freq);
		recv("SHIPFREQCHANGE:tanbot:2:7");
		assertEquals(3, list("userList").getItemCount());
		assertEquals("7", tantech.playerList[0].freq);

		// Moving to another arena leaves only tanbot in the user list.
		recv("INARENA:duel:1");
		assertEquals("duel", tantech.playerList[0].arena);
		assertEquals(Arrays.asList("tanbot"), Arrays.asList(list("userList").getItems()));
	}

	@Test
	public void arenaListIsCollected() throws Exception
	{
		recv("MSG:ARENA:Available arenas");
		recv("MSG:ARENA:  pub  (current)");
		recv("MSG:ARENA:  duel");
		recv("MSG:ARENA:That is all");
		recv("MSG:ARENA:  late");
		// Only lines between the header and "That is all" are kept, trimmed, with the current
		// arena marked by +.
		assertEquals(Arrays.asList("+pub", "duel"), Arrays.asList(list("arenaList").getItems()));
	}

	@Test
	public void incomingChatIsShownUnlessIgnored() throws Exception
	{
		recv("MSG:PUB:Bob:hi: there");
		// Each line is a type letter (blank for public) plus the name right-aligned in 11
		// characters; the message splits at the first colon after the name.
		assertTrue(shown().endsWith("\n         Bob> hi: there"));
		recv("MSG:PRIV:Bob:psst");
		assertTrue(shown().endsWith("\nP        Bob> psst"));
		recv("MSG:FREQ:Bob:team");
		assertTrue(shown().endsWith("\nE        Bob> team"));
		recv("MSG:CHAT:1:Bob> yo");
		// Chat and mod lines are shown without padding.
		assertTrue(shown().endsWith("\nC 1:Bob> yo"));
		recv("MSG:MOD:Mod:note");
		assertTrue(shown().endsWith("\nM Mod> note"));

		// ignorePlayer toggles, so the call at the end undoes this one for later tests.
		tantech.ignorePlayer("Bob");
		recv("MSG:PUB:Bob:hidden");
		assertFalse(shown().contains("hidden"));
		tantech.ignorePlayer("Bob");
	}

	@Test
	public void infoListsPlayersPublicly() throws Exception
	{
		recv("PLAYER:Bob:1:0");
		recv("PLAYER:Amy:2:0");
		recv("PLAYER:Cy:3:0");
		recv("LEAVING:Amy");
		// The reply goes to public chat, one line per player still in the arena in slot order, so
		// Amy is skipped.
		recv("MSG:PRIV:Bob:!info");
		assertEquals("SEND:PUB:tanbot is in Spectator on 0", sent());
		assertEquals("SEND:PUB:Bob is in Javelin on 0", sent());
		assertEquals("SEND:PUB:Cy is in Leviathon on 0", sent());
	}

	@Test
	public void awayReplyAnswersPrivateMessages() throws Exception
	{
		// ?away sets the text sent back to each private message; ?away alone clears it.
		type("?away back soon");
		recv("MSG:PRIV:Bob:hello");
		assertEquals("SEND:PRIV:Bob:back soon", sent());
		type("?away");
		recv("MSG:PRIV:Bob:again");
		assertNothingSent();
	}

	@Test
	public void inputLineSendsEachKindOfChat() throws Exception
	{
		recv("PLAYER:Bob:1:0");
		// Index 1 is Bob, who becomes the target of lines typed with one slash.
		list("userList").select(1);
		type("hello");
		assertEquals("SEND:PUB:hello", sent());
		type("/psst");
		assertEquals("SEND:PRIV:Bob:psst", sent());
		assertTrue(shown().endsWith("\nP     tanbot> psst"));
		// Two slashes send to tanbot's frequency, 0 here.
		type("//team");
		assertEquals("SEND:FREQ:0:team", sent());
		type(";chan");
		assertEquals("SEND:CHAT:chan", sent());
		type("\\mod");
		assertEquals("SEND:MOD:mod", sent());
		type("=5");
		assertEquals("CHANGEFREQ:5", sent());
		// A lone slash with no text sends nothing.
		type("/");
		assertNothingSent();
	}

	@Test
	public void typedCommandsRun() throws Exception
	{
		type("?go duel");
		assertEquals("GO:duel", sent());
		type("?ignore Bob");
		assertTrue(Arrays.asList(tantech.ignored).contains("Bob"));
		type("?ignore Bob");
		assertFalse(Arrays.asList(tantech.ignored).contains("Bob"));
		type("?raw SEND:PUB:raw");
		assertEquals("SEND:PUB:raw", sent());
		// * becomes a ?-command sent through the server.
		type("*warpto");
		assertEquals("SEND:CMD:?warpto", sent());
		assertTrue(tantech.bKeepGoing);
		type("?quit");
		assertFalse(tantech.bKeepGoing);
	}

	@Test
	public void remoteCommandGoesToSelectedUserWithOnePrefix() throws Exception
	{
		recv("PLAYER:Bob:1:0");
		list("userList").select(1);
		// Both ? and * go privately to the selected user with a single ?, and ?quit there does not
		// stop the bot.
		type("/?showstats");
		assertEquals("SEND:PRIVCMD:Bob:?showstats", sent());
		type("/*showstats");
		assertEquals("SEND:PRIVCMD:Bob:?showstats", sent());
		type("/?quit");
		assertEquals("SEND:PRIVCMD:Bob:?quit", sent());
		assertTrue(tantech.bKeepGoing);
	}
}
