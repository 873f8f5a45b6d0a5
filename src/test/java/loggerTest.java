/*
 * Checks that logger writes a line only when its importance clears the detail level, and that it
 * keeps running when its file cannot be opened.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

public class loggerTest
{
	@Test
	public void writesOnlyLinesAboveTheDetailLevel() throws Exception
	{
		File file = File.createTempFile("logger", ".log");
		logger log = new logger(file.getPath(), logger.LOG_NORMAL);
		// IM_LOW falls below LOG_NORMAL, so this line is expected to be missing from the file.
		log.println(logger.IM_LOW, "low-line");
		log.println(logger.IM_NORM, "norm-line");
		// println without an importance is written at any level.
		log.println("always");
		log.close();
		String text = Files.readString(file.toPath());
		assertFalse(text.contains("low-line"));
		assertTrue(text.contains("norm-line"));
		assertTrue(text.contains("always"));
	}

	@Test
	public void goesOnWithoutAFileThatCannotBeOpened() throws Exception
	{
		// As at the program's start, before any log file was opened.
		logger.out = null;
		logger.bOpen = false;
		File dir = Files.createTempDirectory("logger").toFile();
		// The "missing" subfolder is never created, so opening the file is expected to fail; the
		// test passes as long as neither println throws.
		logger log = new logger(new File(dir, "missing/tantech.log").getPath(), logger.LOG_NORMAL);
		log.println("always");
		log.println(logger.IM_HIGH, "high-line");
	}
}
