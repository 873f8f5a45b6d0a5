/**
 * Holds one player's name, ship, frequency and arena as strings, defaulting to "", "8", "10000"
 * and "_".
 */
public class players
{
	String name = "";   // player name
	String ship = "8";  // player current ship number
	String freq = "10000";	// frequency
	String arena = "_";	// which zone is player in
}
