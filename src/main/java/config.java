/*
 * Loads a key/value configuration file into a static Hashtable and answers lookups from it.
 * readConfig reads the file line by line, remembers the latest [section] header, and stores each
 * entry under "section:key". Lines written as "prefix:key=value" are stored under "prefix:key"
 * instead. GetStr and GetInt rebuild the same composite key to look values up.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;

public class config
{
	static final int version = 3;   // class version.

	/**
	 * Static, so every config instance shares one table; each constructor call replaces it and
	 * drops anything read earlier.
	 */
	static Hashtable settings;               // Hashtable to hold the settings.
	public config()
	{
		System.out.println("-- config v" + version + " --");
		settings = new Hashtable(2);
	}

	public void readConfig(String fileName)
	{
		String name = "";     // section name
		FileReader fofTmp;
		String sCur = "";     // one line of the file
		BufferedReader br;    // So we can use readlines
		int bgn;  // position of '='
		int open; // position of '['
		int end;  // position of ']'
		int len;
		int colon; // position of ':'

		try
		{
			fofTmp = new FileReader(fileName);
		}
		catch (IOException ioe)
		{
			System.out.println(ioe.getMessage());
			return;
		}
		br = new BufferedReader(fofTmp);

		// Reading stops once the reader reports nothing ready or an I/O error occurs; each line is
		// trimmed first, and lines shorter than three characters or starting with ;, # or // are
		// skipped.
		while (true)
		{
			try
			{
				if (!br.ready())
				{
					break;
				}
				sCur = br.readLine().trim();
			}
			catch (IOException ioe)
			{
				System.out.println(ioe.getMessage());
				break;
			}

			// skip comment lines
			len = sCur.length();
			bgn = sCur.indexOf("=");
			colon = sCur.indexOf(":");
			if (len < 3)
			{
			}
			else if (sCur.startsWith(";"))
			{ // comment
			}
			else if (sCur.startsWith("#"))
			{ // comment
			}
			else if (sCur.startsWith("//"))
			{ // comment
			}
			else if (colon > 0 &&
				bgn > colon + 1)
			{ // Have = key and :
				// this is a line in the format that also has the prefix.
				String prefix = sCur.substring(0, colon);
				// This rule is checked before section headers: the ':' must not be first and the
				// '=' must come at least two characters after it, so "net:port=5000" stores key
				// "net:port" with value "5000", while "a=b:c" falls through to the later rules.
				String key = sCur.substring(colon + 1, bgn);
				String value = sCur.substring(bgn + 1, len);

				key = prefix + ":" + key;

				if (settings.get(key) != null)
				{
					settings.remove(key);
				}
				// Hashtable.put replaces any earlier value, so the last duplicate key in the file
				// wins.
				settings.put(key, value);
			}
			else if ((end = sCur.indexOf("]")) > (open = sCur.indexOf("[")) + 1)
			{
				// is section header
				name = sCur.substring(open + 1, end);
			}
			else if (name != null &&
				name.length() >= 1 &&
				bgn >= 1)
			{ // have = sign and section
				// Reached only after a header has set a non-empty section and the '=' is not
				// first, so lines before any header are ignored; spaces around '=' are kept, so
				// "port = 5000" under [srv] stores key "srv:port " with value " 5000".
				String key = sCur.substring(0, bgn);
				String value = sCur.substring(bgn + 1, len);

				key = name + ":" + key;

				if (settings.get(key) != null)
				{
					settings.remove(key);
				}
				settings.put(key, value);
			}
		}
		try
		{
			br.close();
		}
		catch (IOException ioe)
		{
			System.out.println(ioe.getMessage());
		}
	}
	// get string from config.
	public String GetStr(String s, String key)
	{
		return (String) settings.get(s + ":" + key);
	}
	// get integer from config.
	public int GetInt(String s, String key, int deflt)
	{
		String tmp = GetStr(s, key);

		if (tmp == null)
		{
			return deflt;
		}
		else
		{
			// Integer.parseInt throws NumberFormatException if the stored text is not a plain
			// integer; the default is returned only when the key is absent.
			return Integer.parseInt(tmp);
		}
	}
}
