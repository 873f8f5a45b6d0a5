/*
 * Checks that config reads an INI file: keys under a [section], keys written as section:key, and
 * lines starting with ;, # or // skipped.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

public class configTest
{
	@Test
	public void readsSectionsPrefixedKeysAndSkipsComments() throws Exception
	{
		File ini = File.createTempFile("config", ".ini");
		Files.writeString(ini.toPath(), "; top\n[tantech]\nhost=localhost\n#port=1\n//user=x\nnet:port=5000\n");
		config prefs = new config();
		prefs.readConfig(ini.getPath());
		assertEquals("localhost", prefs.GetStr("tantech", "host"));
		assertEquals(5000, prefs.GetInt("net", "port", 0));
		assertNull(prefs.GetStr("tantech", "#port"));
		assertNull(prefs.GetStr("tantech", "//user"));
		// The #port line was skipped, so GetInt falls back to the default 7.
		assertEquals(7, prefs.GetInt("tantech", "port", 7));
	}
}
