/*
 * Runs a chat bot client that reads its settings, logs in over a line protocol of colon-separated
 * fields, and then loops, polling the socket and the window. Received lines go through
 * recvHandler, which splits them by the field counts in msgLut. It then either updates the shared
 * player table or passes MSG lines to msgHandler for display. Typed lines go through keyHandler,
 * which picks a chat kind by prefix or passes commands to cmdHandler. All state is static and
 * shared, and main runs the init methods before getSettings and the loop, because getSettings
 * writes into the log and into playerList.
 */
import java.io.IOException;
import java.util.StringTokenizer;

public class tantech
{

  /**
   * version is printed in the startup banner, and protocol is sent as the second field of the
   * LOGIN line.
   */
  static final int		version					= 7;
  static final int		protocol				= 1;
  /**
   * Message type codes, each also the index of its entry in msgLut. Both handlers compare the
   * index found by the name search against these, and MAX_MSG is the table size, where that
   * backward search starts.
   */
  static final int		BAD						= 0;
  static final int		LOGIN					= 1;
  static final int		LOGINBAD				= 2;
  static final int		LOGINOK					= 3;
  static final int		GO						= 4;
  static final int		INARENA					= 5;
  static final int		PLAYER					= 6;
  static final int		ENTERING				= 7;
  static final int		LEAVING					= 8;
  static final int		CHANGEFREQ				= 9;
  static final int		SHIPFREQCHANGE			= 10;
  static final int		KILL					= 11;
  static final int		ARENA					= 12;
  static final int		PUB						= 13;
  static final int		PRIV					= 14;
  static final int		REMOTEPRIV				= 15;
  static final int		FREQ					= 16;
  static final int		CHAT					= 17;
  static final int		MOD						= 18;
  static final int		SYSOP					= 19;
  static final int		MAX_MSG					= 20;
  static messages[]		msgLut;
  static String[]		shipLut;
  static window			gui;
  static tcpip			tcp;
  static String			address;
  static int			port;
  static logger			log;
  static boolean		bKeepGoing				= true;
  /**
   * Last line received. recvHandler compares each new line with it, so an identical consecutive
   * line is dropped, and for MSG lines it keeps the text after the "MSG:" prefix.
   */
  static String			data;
  /**
   * Last line typed in the window. keyHandler, cmdHandler and sendModChannel all read it, and
   * cmdHandler strips its prefix character in place.
   */
  static String			keyed;
  static String			hostName;
  static boolean		bLoggedIn				= false;
  /**
   * True while indented arena list lines are expected, from an "Available arenas" line until the
   * next ARENA line that is neither indented nor that header.
   */
  static boolean		bArenaMsg				= false;
  /**
   * Slot 0 is the bot itself (name, arena, ship, freq). Slots 1 onward hold other players, and
   * addPlayer treats a slot whose arena is "_" as free.
   */
  static players[]		playerList;
  /**
   * Ignored names, where an empty string marks a free slot.
   */
  static String[]		ignored;
  static String			pass;
  static String			awayMsg					= "";



  /**
   * Sizes both playerList and ignored.
   */
  final static int MAX_PPL = 48;
  final static int MAX_FREQ = 9999;

  /**
   * Any text that is not a valid int gives 0, so a malformed ship field shows as shipLut[0].
   */
  private static int intVal( String text )
  {
    int value = 0;
    try { value = Integer.parseInt( text ); }
    catch( NumberFormatException e ) {}
    return value;
  }

  /**
   * Names longer than 10 are cut to length characters, while shorter ones are left-padded to
   * exactly 10 so echoed lines align; for example, "Bob" becomes seven spaces followed by "Bob".
   */
  private static String strpad( String name, int length )
  {
    if( name.length() > 10 ) return name.substring( 0, length );
    else
      while( name.length() < 10 )
        name = " " + name;
    return name;
  }

  /**
   * Strips the two-space indent, marks the current arena with "+", and cuts at the first double
   * space. For example, "  pub  (current)" becomes "+pub  (current)", and the double space at
   * index 4 leaves "+pub".
   */
  public static String convertArenaName( String line )
  {
    String name = line.substring( 2 );
    if( name.endsWith( "(current)" ) )
      name = "+" + name;
    int cut = name.indexOf( "  " );
    if( cut > 0 )
      name = name.substring( 0, cut );
    return name;
  }


  /**
   * Reads section "tantech" of tantech.ini, and the bot's own name and starting arena go into
   * playerList slot 0.
   */
  public static void getSettings()
  {
    config prefs = new config();
    prefs.readConfig( "tantech.ini" );
    address = prefs.GetStr( "tantech", "host" );	// Target IP address or Hostname
    port = prefs.GetInt( "tantech", "port", 5000 );			// Target Port to connect to
    hostName = prefs.GetStr( "tantech", "hostname" );	// Hostname for Remote Window
    playerList[ 0 ].name = prefs.GetStr( "tantech", "user" );	// Bot name
    pass = prefs.GetStr( "tantech", "pass" );			// Bots password
    playerList[ 0 ].arena = prefs.GetStr( "tantech", "arena" );	// Default arena to goto at startup
    String loggingStatus = prefs.GetStr( "tantech", "log" );	// Log detail: "less" or "all"
    // "all" sets LOG_ALL and "less" sets LOG_FRUGAL, and any other value keeps the LOG_NORMAL
    // given by initLogging.
    if( loggingStatus.equals( "all" ) ) {
      log.logDetail = logger.LOG_ALL;
      log.println( logger.IM_HIGH, "-- Logging all --" ); }
    else if( loggingStatus.equals( "less" ) ) {
      log.logDetail = logger.LOG_FRUGAL;
      log.println( logger.IM_HIGH, "-- Logging less --" ); }
    log.println( logger.IM_LOW, "conf: '" + hostName + "' (" + address + ":" + port + ")" );
    log.println( logger.IM_LOW, "conf: '" + playerList[ 0 ].name + "' in '" + playerList[ 0 ].arena + "'" );
  }

  /**
   * Sends, for example, "LOGIN:1:name:pass" with the configured name and password.
   */
  public static void sendLogin() { tcp.send( "LOGIN:" + protocol + ":" + playerList[ 0 ].name + ":" + pass ); }

  /**
   * Each send method writes the wire line, then echoes the text to the window and log with a kind
   * marker and the bot's name.
   */
  public static void sendPublic( String data ) {
    tcp.send( "SEND:PUB:" + data );
    gui.println( "  " + strpad( playerList[ 0 ].name, 10 ) + "> " + data );
    log.println( logger.IM_HIGH, "  " + strpad( playerList[ 0 ].name, 10 ) + "> " + data );
  }

  public static void sendPrivate( String data, String target ) {
    tcp.send( "SEND:PRIV:" + target + ":" + data );
    gui.println( "P " + strpad( playerList[ 0 ].name, 10 ) + "> " + data );
    log.println( logger.IM_HIGH, "P " + strpad( playerList[ 0 ].name, 10 ) + "> " + data );
  }

  public static void sendTeam( String data, String team ) {
    tcp.send( "SEND:FREQ:" + team + ":" + data );
    gui.println( "E " + strpad( playerList[ 0 ].name, 10 ) + "> " + data );
    log.println( logger.IM_HIGH, "E " + strpad( playerList[ 0 ].name, 10 ) + "> " + data );
  }

  public static void sendChannel( String data, String channel ) {
    // Channel numbers above 1 are sent as "n;text", while channel 1, or a channel that is not a
    // number (intVal gives 0), is sent with no prefix.
    if( intVal( channel ) > 1 )
      data = channel + ";" + data;
    tcp.send( "SEND:CHAT:" + data );
    gui.println( "C " + channel + ":" + playerList[ 0 ].name + "> " + data );
    log.println( logger.IM_HIGH, "C " + channel + ":" + playerList[ 0 ].name + "> " + data );
  }

  public static void sendModChannel( String data ) {
    // The wire text is keyed minus its first character, which equals data when keyHandler is the
    // caller.
    tcp.send( "SEND:MOD:" + keyed.substring( 1 ) );
    gui.println( "M " + playerList[ 0 ].name + "> " + data );
    log.println( logger.IM_HIGH, "M " + playerList[ 0 ].name + "> " + data );
  }

  /**
   * Takes the first free slot after slot 0 and gives it the bot's current arena. It returns false
   * when all 47 are taken, and it does not check whether the name is already listed.
   */
  public static boolean addPlayer( String who, String where, String dir )
  {
    int i = 1;
    while( ( i < MAX_PPL ) && !playerList[ i ].arena.equals( "_" ) )
      i++;
    if( ( i >= MAX_PPL ) || !playerList[ i ].arena.equals( "_" ) )
      return false;
    playerList[ i ].name = who;
    playerList[ i ].ship = where;
    playerList[ i ].freq = dir;
    playerList[ i ].arena = playerList[ 0 ].arena;
    gui.addUser( who );
    return true;
  }

  /**
   * Searches slots 1 onward by name and resets the match to a fresh default entry, the same state
   * initPlayerList gives every slot. A name that is not found only logs an error.
   */
  public static void removePlayer( String who )
  {
    int i = 1;
    while( ( i < MAX_PPL ) && !playerList[ i ].name.equals( who ) )
      i++;
    if( i >= MAX_PPL ) {
      System.err.println( "-- Err: Could not remove player: " + who + " --" );
      log.println( logger.IM_HIGH, "Err: Could not remove player: " + who );
      return; }
    gui.removeUser( who );
    playerList[ i ] = new players();
    return;
  }

  /**
   * Empties slots 1 to 47 and takes their names off the window list, keeping slot 0, the bot,
   * unchanged.
   */
  public static void resetPlayerList()
  {
    for( int i = 1; i < MAX_PPL; i++ )
    {
      if( !playerList[ i ].name.equals( "" ) )
        gui.removeUser( playerList[ i ].name );
      playerList[ i ] = new players();
    }
  }

  /**
   * Scans all slots, so an empty name matches a free slot and counts as ignored.
   */
  public static boolean isIgnored( String who )
  {
    for( int i = 0; i < MAX_PPL; i++ )
    {
      if( ignored[ i ].equals( who ) ) {
        log.println( logger.IM_LOW, "(Ignored player communicated)" );
        return true; }
    }
    return false;
  }

  /**
   * Toggles: a name already listed is cleared, otherwise it goes into the first empty slot.
   */
  public static void ignorePlayer( String who )
  {
    int i;
    for( i = 0; i < MAX_PPL; i++ )
    {
      if( ignored[ i ].equals( who ) )
      {
        ignored[ i ] = "";
        gui.println( "  Listening: " + who );
        log.println( logger.IM_HIGH, "  Listening: " + who );
        return;
      }
    }
    // When every slot is taken, the name is silently not added.
    for( i = 0; i < MAX_PPL; i++ )
    {
      if( ignored[ i ].equals( "" ) )
      {
        ignored[ i ] = who;
        gui.println( "  Ignoring: " + who );
        log.println( logger.IM_HIGH, "  Ignoring: " + who );
        return;
      }
    }
  }

  /**
   * Handles a line starting with ?, * or !, optionally preceded by "/", which marks a command sent
   * privately through gui.getUser().
   */
  public static boolean cmdHandler( boolean playerRemote ) {
    if( keyed.startsWith( "=" ) ) {
      if( keyed.length() > 1 )
        tcp.send( "CHANGEFREQ:" + keyed.substring( 1 ) );
      return true;
    }
    // The remote form drops the "/" before echoing, while the local form echoes first and then
    // drops its marker. For a remote command, keyed still begins with ?, * or !, so the local
    // words below never match it, and the send puts "?" in place of that character.
    if( playerRemote )
    {
      keyed = keyed.substring( 1 );
      gui.println( "P " + strpad( playerList[ 0 ].name, 10 ) + "> " + keyed );
      log.println( logger.IM_NORM, "P " + strpad( playerList[ 0 ].name, 10 ) + "> " + keyed );
    }
    else
    {
      gui.println( "  " + strpad( playerList[ 0 ].name, 10 ) + "> " + keyed );
      log.println( logger.IM_NORM, "  " + strpad( playerList[ 0 ].name, 10 ) + "> " + keyed );
      keyed = keyed.substring( 1 ); // Remove command prefix
    }
    if( keyed.startsWith( "away" ) ) {
      // "away" or "away " turns the reply off, and "away back soon" sets awayMsg to "back soon".
      if( keyed.length() < 6 ) {
        awayMsg = "";
        gui.println( "  Away message turned OFF" );
        log.println( logger.IM_HIGH, "  Away message turned OFF" ); }
      else {
        awayMsg = keyed.substring( 5 );
        gui.println( "  Away message turned ON" );
        log.println( logger.IM_HIGH, "  Away message turned ON" );
      }
    }
    else if( keyed.startsWith( "go" ) ) {
      // A bare "go" sends "GO:", and "go pub" sends "GO:pub".
      if( keyed.length() < 4 )
        tcp.send( "GO:" );
      else
        tcp.send( "GO:" + keyed.substring( 3 ) );
    }
    else if( keyed.startsWith( "ignore" ) ) {
      // Needs text after "ignore " (index 7 onward), and a bare "ignore" does nothing.
      if( keyed.length() > 6 )
        ignorePlayer( keyed.substring( 7 ) ); }
    else if( keyed.equals( "quit" ) || keyed.equals( "leave" ) )
      bKeepGoing = false;
    else if( keyed.startsWith( "raw" ) ) {
      if( keyed.length() > 4 ) {
        tcp.send( keyed.substring( 4 ) );
        log.println( logger.IM_LOW, "  Sent raw: " + keyed.substring( 4 ) ); }
    }
    else if( playerRemote )
      tcp.send( "SEND:PRIVCMD:" + gui.getUser() + ":?" + keyed.substring( 1 ) );
    else
      tcp.send( "SEND:CMD:?" + keyed );
    return true;
  }

  public static boolean keyHandler() {
    // Order matters: "/?" must be tested before "/", and "//" (team chat on the bot's own freq)
    // before "/" (private to gui.getUser()). Text with no known prefix is sent as public chat.
    if( ( keyed.startsWith( "?" ) ) || ( keyed.startsWith( "*" ) ) || ( keyed.startsWith( "!" ) ) )
      cmdHandler( false );
    else if( ( keyed.startsWith( "/?" ) ) || ( keyed.startsWith( "/*" ) ) || ( keyed.startsWith( "/!" ) ) )
      cmdHandler( true );
    else if( keyed.startsWith( "=" ) ) {
      if( keyed.length() > 1 )
        tcp.send( "CHANGEFREQ:" + keyed.substring( 1 ) );
    }
    else if( keyed.startsWith( "//" ) ) {
      if( keyed.length() > 2 )
        sendTeam( keyed.substring( 2 ), playerList[ 0 ].freq ); }
    else if( keyed.startsWith( "/" ) ) {
      if( keyed.length() > 1 )
        sendPrivate( keyed.substring( 1 ), gui.getUser() ); }
    else if( keyed.startsWith( ";" ) ) {
      if( keyed.length() > 1 )
        sendChannel( keyed.substring( 1 ), "1" ); }
    else if( keyed.startsWith( "\\" ) ) {
      if( keyed.length() > 1 )
        sendModChannel( keyed.substring( 1 ) ); }
    else
      sendPublic( keyed );
    return true;
  }

  /**
   * tokens are recvHandler's fields: [0] "MSG", [1] subtype, [2] sender (or the whole text for
   * CHAT, SYSOP and ARENA), and [3] the message text.
   */
  public static boolean msgHandler( String[] tokens )
  {
    String sender = tokens[ 2 ];
    // Matches the subtype the same way as recvHandler, and if no name matches, i ends at 0 and the
    // default branch logs it.
    int i = MAX_MSG;
    do i--;
    while( ( i > 0 ) && !tokens[ 1 ].startsWith( msgLut[ i ].name ) );

    switch( i )
    {
    case PUB:
      if( !isIgnored( sender ) ) {
        gui.println( "  " + strpad( sender, 10 ) + "> " + tokens[ 3 ] );
        log.println( logger.IM_HIGH, "  " + strpad( sender, 10 ) + "> " + tokens[ 3 ] ); }
      break;
    case PRIV:
      // On "!info", announces publicly each player in a taken slot, from slot 0, the bot, on,
      // skipping the slots that LEAVING freed, with the ship name taken from shipLut.
      if( tokens[ 3 ].startsWith( "!info" ) )
      {
        int slot = 0;
        while( slot < MAX_PPL )
        {
          if( !playerList[ slot ].arena.equals( "_" ) )
            sendPublic( playerList[ slot ].name + " is in " + shipLut[ intVal( playerList[ slot ].ship ) ] + " on " + playerList[ slot ].freq );
          slot++;
        }
      }
    // PRIV has no break, so private messages, including "!info", are also shown here and trigger
    // the away reply.
    case REMOTEPRIV:
      if( !isIgnored( sender ) ) {
        gui.println( "P " + strpad( sender, 10 ) + "> " + tokens[ 3 ] );
        log.println( logger.IM_HIGH, "P " + strpad( sender, 10 ) + "> " + tokens[ 3 ] );
      }
      // The bot never replies to itself, and an empty awayMsg means no reply.
      if( !sender.equals( playerList[ 0 ].name ) && !awayMsg.equals( "" ) )
        sendPrivate( awayMsg, sender );
      break;
    case FREQ:
      if( !isIgnored( sender ) ) {
        gui.println( "E " + strpad( sender, 10 ) + "> " + tokens[ 3 ] );
        log.println( logger.IM_HIGH, "E " + strpad( sender, 10 ) + "> " + tokens[ 3 ] ); }
      break;
    case CHAT:
      gui.println( "C " + tokens[ 2 ] );
      log.println( logger.IM_HIGH, "C " + tokens[ 2 ] );
      break;
    case MOD:
      if( !isIgnored( tokens[ 2 ] ) ) {
        gui.println( "M " + tokens[ 2 ] + "> " + tokens[ 3 ] );
        log.println( logger.IM_HIGH, "M " + tokens[ 2 ] + "> " + tokens[ 3 ] ); }
      break;
    case SYSOP:
      System.out.println( "-- MSG:SYSOP:" + sender + " --" );
      log.println( logger.IM_HIGH, "MSG:SYSOP:" + sender );
      break;
    // ARENA lines of up to 32 characters that start with two spaces are added to the arena list
    // only after the header; the header clears the list, and any other line ends the block. Every
    // line is also printed.
    case ARENA:
      if( sender.startsWith( "  " ) && sender.length() <= 32 )
        {
          if( bArenaMsg )
            gui.addArena( convertArenaName( sender ) );
        }
      else if( sender.equals( "Available arenas" ) )
      {
        gui.clearArena();
        bArenaMsg = true;
      }
      else bArenaMsg = false;
      gui.println( "  " + sender );
      log.println( logger.IM_HIGH, "  " + sender );
      break;
    default:
      System.err.println( "-- Err: MSG:BAD:" + sender + " (" + tokens.length + ") --" );
      log.println( logger.IM_HIGH, "Err: MSG bad: " + sender + " " + tokens.length + " pieces" );
      break;
    }
    return true;
  }

  /**
   * Returns false only when the line repeats the previous one or is empty, and true otherwise.
   */
  public static boolean recvHandler() {
    boolean handled = false;
    String tokens[] = { "", "", "", "", "" };
    String previous = data;
    int type = MAX_MSG;
    data = tcp.receive();
    if( data.equals( previous ) ) return handled;
    if( data.equals( "" ) ) {
      System.err.println( "-- Err: False receive event --" );
      return handled;
    }
    StringTokenizer tokenizer = new StringTokenizer( data, ":", false );
    if( tokenizer.hasMoreTokens() ) tokens[ 0 ] = tokenizer.nextToken();
    // If message type is "MSG"
    if( tokens[ 0 ].equals( "MSG" ) )
      data = data.substring( 4 );
    // Searches names from the highest index down, so LOGINBAD and LOGINOK are tried before LOGIN,
    // which is a prefix of both. When nothing matches, type stops at 0, which is BAD.
    do type--;
    while( ( type > 0 ) && !data.startsWith( msgLut[ type ].name ) );
    // Fills tokens[1] up to tokens[tCnt-2], then puts all remaining tokens, rejoined with ":", into
    // the next field. For example, "MSG:PUB:Bob:hi: there" with tCnt 4 gives "MSG", "PUB", "Bob",
    // "hi: there".
    int field = 1;
    while( tokenizer.hasMoreTokens() && ( field < msgLut[ type ].tCnt - 1 ) )
      tokens[ field++ ] = tokenizer.nextToken();
    if( tokenizer.hasMoreTokens() )
      tokens[ field ] = tokenizer.nextToken();
    while( tokenizer.hasMoreTokens() )
    {
      tokens[ field ] += ":" + tokenizer.nextToken();
    }
    // MSG subtypes have indices 12 to 19, which match no case below, so they reach the default
    // branch and msgHandler.
    switch( type )
    {
    case LOGINBAD:
      System.out.println( "-- Bad login: " + tokens[ 1 ] + " --" );
      gui.println( "Bad login: " + tokens[ 1 ] );
      log.println( logger.IM_HIGH, "Bad login: " + tokens[ 1 ] );
      handled = true;
      bKeepGoing = false;
      break;
    case LOGINOK:
      System.out.println( "-- Logged in as " + tokens[ 1 ] + " --" );
      log.println( logger.IM_NORM, "Logged in as " + tokens[ 1 ] );
      gui.addUser( tokens[ 1 ] );
      // After login, the bot moves to the configured arena and requests the arena list that the
      // ARENA branch in msgHandler collects.
      tcp.send( "GO:" + playerList[ 0 ].arena );
      tcp.send( "SEND:CMD:?arena all" );
      handled = true;
      break;
    case GO:
      System.err.println( "-- Err: Received GO command --" );
      log.println( logger.IM_LOW, "Err: Received GO command" );
      handled = true;
      break;
    case INARENA:
    {
      System.out.println( "-- Now in arena: " + tokens[ 1 ] + " on " + tokens[ 2 ] + " --" );
      log.println( logger.IM_NORM, "Now in arena: " + tokens[ 1 ] + " on " + tokens[ 2 ] );
      playerList[ 0 ].freq = tokens[ 2 ];
      playerList[ 0 ].arena = tokens[ 1 ];
      // Entering an arena discards the old arena's players before the PLAYER lines for the new one
      // arrive.
      resetPlayerList();
      handled = true;
      break;
    }
    case ENTERING:
    {
      gui.println( "  " + tokens[ 1 ] + " entered arena" );
      log.println( logger.IM_HIGH, "  " + tokens[ 1 ] + " entered arena" );
    }
    // An entering player is then added like a listed one
    case PLAYER:
    {
      // tokens[2] is the ship number and tokens[3] the freq.
      System.out.println( "-- " + tokens[ 1 ] + " found in " + shipLut[ intVal( tokens[ 2 ] ) ] + " on " + tokens[ 3 ] + " --" );
      if( !addPlayer( tokens[ 1 ], tokens[ 2 ], tokens[ 3 ] ) )
      {
        System.err.println( "-- Err: Too many players: " + MAX_PPL + " --" );
        log.println( logger.IM_NORM, "Err: Too many players: " + MAX_PPL );
      }
      handled = true;
      break;
    }
    case LEAVING:
    {
      System.out.println( "-- " + tokens[ 1 ] + " left --" );
      gui.println( "  " + tokens[ 1 ] + " left arena" );
      log.println( logger.IM_HIGH, "  " + tokens[ 1 ] + " left arena" );
      removePlayer( tokens[ 1 ] );
      handled = true;
      break;
    }
    case CHANGEFREQ:
      System.err.println( "-- Err: Received CHANGEFREQ command --" );
      log.println( logger.IM_LOW, "Err: Received CHANGEFREQ command" );
      handled = true;
      break;
    case SHIPFREQCHANGE:
    {
      // A change to the bot itself only updates slot 0 and is not added as a player.
      if( tokens[ 1 ].equals( playerList[ 0 ].name ) )
      {
        playerList[ 0 ].ship = tokens[ 2 ];
        playerList[ 0 ].freq = tokens[ 3 ];
        log.println( logger.IM_LOW, "SFC: " + tokens[ 1 ] + " in: " + shipLut[ intVal( tokens[ 2 ] ) ] + " on: " + tokens[ 3 ] );
        handled = true;
        break;
      }
      // Removing before adding keeps a single entry for the player, with the new ship and freq.
      removePlayer( tokens[ 1 ] );
      if( !addPlayer( tokens[ 1 ], tokens[ 2 ], tokens[ 3 ] ) )
      {
        gui.println( "ERROR: Too many players" );
        System.err.println( "-- Err: Too many players: " + MAX_PPL + " --" );
        log.println( logger.IM_NORM, "Err: Too many players: " + MAX_PPL );
      }
      System.out.println( "-- SFC: " + tokens[ 1 ] + " in: " + shipLut[ intVal( tokens[ 2 ] ) ] + " on: " + tokens[ 3 ] + " --" );
      log.println( logger.IM_LOW, "SFC: " + tokens[ 1 ] + " in: " + shipLut[ intVal( tokens[ 2 ] ) ] + " on: " + tokens[ 3 ] );
      handled = true;
      break;
    }
    // Kill lines are accepted but produce no output.
    case KILL:
      handled = true;
      break;
    default:
      if( tokens[ 0 ].equals( "MSG" ) )
        msgHandler( tokens );
      else {
        System.err.println( "-- Err: Don't know about type: " + tokens[ 0 ] + " (" + tokens.length + ") --" );
        log.println( logger.IM_NORM, "Err: message type: " + tokens[ 0 ] + " " + tokens.length + " pieces" );
      }
      handled = true;
      break;
    }
    return handled;
  }

  public static void	main( String[] args ) throws IOException
  {
    System.out.println( "-- tantech v" + version + " --" );
    initLogging();
    initMsgLut();
    initShipLut();
    initPlayerList();
    initWindow();
    getSettings();
    // Connect to server
    tcp = new tcpip( address, port );
    tcp.connect();
    sendLogin();
    // Main loop
    while( bKeepGoing )
    {
      // Polls the socket and the window in turn on each pass, until a quit command, a bad login or
      // the window closing clears bKeepGoing.
      if( tcp.ready() )
        recvHandler();
      if( gui.ready() )
      {
        keyed = gui.readLine();
        keyHandler();
      }
      if( gui.winCloseEvent() ) {
        log.println( logger.IM_LOW, "winCloseEvent" );
        bKeepGoing = false; }
    }
    // Shuts down the remote window and then the connection, and closes the log before exiting.
    gui.stopRemote();
    System.out.println( "-- bye. --" );
    tcp.disconnect();
    log.close();
    System.exit( 0 );
  }

  public static void initWindow() {
    gui = new window();
    gui.initRemote();
    log.println( logger.IM_LOW, "Initialised GUI Window" );
  }
  public static void initLogging() { log = new logger( "tantech.log", logger.LOG_NORMAL ); }
  /**
   * Every player slot starts as a default entry and every ignore slot as an empty string, which
   * the lookups rely on when they call equals.
   */
  public static void initPlayerList() {
    playerList = new players[ MAX_PPL ];
    ignored = new String[ MAX_PPL ];
    for( int i = 0; i < MAX_PPL; i++ ) {
      playerList[ i ] = new players();
      ignored[ i ] = ""; }
  }
  public static void initShipLut() {
    // Indexed by the ship number field, 0 to 8.
    shipLut = new String[ 9 ];
    shipLut[ 0 ] = "Warbird";
    shipLut[ 1 ] = "Javelin";
    shipLut[ 2 ] = "Spider";
    shipLut[ 3 ] = "Leviathon";
    shipLut[ 4 ] = "Terrier";
    shipLut[ 5 ] = "Weasel";
    shipLut[ 6 ] = "Lancaster";
    shipLut[ 7 ] = "Shark";
    shipLut[ 8 ] = "Spectator";
  }

  public static void	initMsgLut() {
    // tCnt is the number of colon-separated fields a line is split into, counting the type token.
    // For MSG subtypes it also counts the leading "MSG" token, so PUB's 4 means "MSG", "PUB",
    // sender and text.
    msgLut = new messages[ MAX_MSG ];
    for( int i = 0; i < MAX_MSG; i++ )
      msgLut[ i ] = new messages();
    msgLut[ BAD ].name = "BAD";
    msgLut[ BAD ].tCnt = 1;
    msgLut[ LOGIN ].name = "LOGIN";
    msgLut[ LOGIN ].tCnt = 4;
    msgLut[ LOGINBAD ].name = "LOGINBAD";
    msgLut[ LOGINBAD ].tCnt = 2;
    msgLut[ LOGINOK ].name = "LOGINOK";
    msgLut[ LOGINOK ].tCnt = 2;
    msgLut[ GO ].name = "GO";
    msgLut[ GO ].tCnt = 2;
    msgLut[ INARENA ].name = "INARENA";
    msgLut[ INARENA ].tCnt = 3;
    msgLut[ PLAYER ].name = "PLAYER";
    msgLut[ PLAYER ].tCnt = 4;
    msgLut[ ENTERING ].name = "ENTERING";
    msgLut[ ENTERING ].tCnt = 4;
    msgLut[ LEAVING ].name = "LEAVING";
    msgLut[ LEAVING ].tCnt = 2;
    msgLut[ CHANGEFREQ ].name = "CHANGEFREQ";
    msgLut[ CHANGEFREQ ].tCnt = 2;
    msgLut[ SHIPFREQCHANGE ].name = "SHIPFREQCHANGE";
    msgLut[ SHIPFREQCHANGE ].tCnt = 4;
    msgLut[ KILL ].name = "KILL";
    msgLut[ KILL ].tCnt = 5;
    msgLut[ ARENA ].name = "ARENA";
    msgLut[ ARENA ].tCnt = 3;
    msgLut[ PUB ].name = "PUB";
    msgLut[ PUB ].tCnt = 4;
    msgLut[ PRIV ].name = "PRIV";
    msgLut[ PRIV ].tCnt = 4;
    msgLut[ REMOTEPRIV ].name = "REMOTEPRIV";
    msgLut[ REMOTEPRIV ].tCnt = 4;
    msgLut[ FREQ ].name = "FREQ";
    msgLut[ FREQ ].tCnt = 4;
    msgLut[ CHAT ].name = "CHAT";
    msgLut[ CHAT ].tCnt = 3;
    msgLut[ MOD ].name = "MOD";
    msgLut[ MOD ].tCnt = 4;
    msgLut[ SYSOP ].name = "SYSOP";
    msgLut[ SYSOP ].tCnt = 3;
  }
}
