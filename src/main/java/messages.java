/**
 * Pairs a name with an integer counter tCnt, which start as an empty string and zero.
 */
public class messages
{
	public String name = "";
	public int tCnt = 0;
}
