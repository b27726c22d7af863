/*
 * Tests the shared helpers: reading streams, padding and joining strings, wrapping checked
 * exceptions, and editing entries inside zip archives. Each test stands alone. In the zip test
 * every call names the same archive path in a JUnit temporary folder, so later asserts depend on
 * the earlier put, replace and remove steps.
 */
package com.solvozo.license.shared;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SharedUtilitiesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void ioUtilsReadsTextLinesAndAllBytes() throws IOException {
        // The CRLF becomes a plain newline, and a newline is also added after the last line "b".
        assertEquals("a\u00e9\nb\n", IoUtils.readText(new ByteArrayInputStream("a\u00e9\r\nb".getBytes(StandardCharsets.UTF_8))));
        // Byte 0xe9 reads as é under ISO-8859-1 and also gets a trailing newline.
        assertEquals("\u00e9\n", IoUtils.readTextWithCharset(new ByteArrayInputStream(new byte[] { (byte) 0xe9 }), "ISO-8859-1"));
        byte[] data = new byte[10000];
        // The fixed seed 1 makes the random data the same on every run, so a failure can be
        // repeated.
        new Random(1).nextBytes(data);
        assertArrayEquals(data, IoUtils.readAllBytes(new ByteArrayInputStream(data)));
    }

    @Test
    public void stringUtilsPadsCutsJoinsAndTellsBlank() {
        assertEquals("ab   ", StringUtils.padToWidth("ab", 5));
        assertEquals("abc", StringUtils.padToWidth("abcdef", 3));
        // The value 7 is padded to width 3 and appended to the given buffer, giving "[7  ".
        assertEquals("[7  ", StringUtils.appendPadded(new StringBuffer("["), 7, 3).toString());
        assertTrue(StringUtils.isBlank(null));
        assertTrue(StringUtils.isBlank(" \t"));
        // Surrounding spaces do not make text blank once it holds a non-space character.
        assertFalse(StringUtils.isBlank(" x "));
        assertEquals("a, b, c", StringUtils.join(new String[] { "a", "b", "c" }, ", "));
        assertEquals("", StringUtils.join(new String[0], ", "));
        assertTrue(StringUtils.stackTraceToString(new IllegalStateException("broken")).contains("IllegalStateException: broken"));
    }

    @Test
    public void wrappedExceptionWrapsOnlyCheckedExceptions() {
        IOException checked = new IOException();
        RuntimeException wrapped = WrappedException.wrap(checked);
        assertSame(checked, wrapped.getCause());
        // unwrap gives back the original checked exception, not the wrapper.
        assertSame(checked, WrappedException.unwrap(wrapped));
        assertSame(checked, WrappedException.wrapThrowable(checked).getCause());
        IllegalStateException unchecked = new IllegalStateException();
        // An unchecked exception is returned as the same object, not wrapped.
        assertSame(unchecked, WrappedException.wrap(unchecked));
        // An Error passed to wrapThrowable is thrown on rather than wrapped.
        try {
            WrappedException.wrapThrowable(new AssertionError());
            fail();
        } catch (AssertionError expected) {
            // errors are thrown on
        }
        // The constructor refuses both null and unchecked exceptions.
        for (Exception refused : new Exception[] { null, unchecked }) {
            try {
                new WrappedException(refused);
                fail();
            } catch (IllegalArgumentException expected) {
                // refused
            }
        }
    }

    @Test
    public void zipFilesPutReplaceReadAndRemoveEntries() throws IOException {
        String archive = new File(folder.getRoot(), "store.zip").getPath();
        // The archive file does not exist yet, so isArchive decides from the path name alone.
        assertTrue(ZipFiles.isArchive(archive));
        assertFalse(ZipFiles.isArchive("notes.txt"));

        ZipFiles.putEntry(archive, "a.txt", bytes("first"));
        // The part after "!" names a folder inside the archive, so this entry is stored as
        // docs/b.txt.
        ZipFiles.putEntry(archive + "!docs", "b.txt", bytes("second"));
        // Putting an existing name again replaces its content.
        ZipFiles.putEntry(archive, "a.txt", bytes("replaced"));
        assertArrayEquals(bytes("replaced"), ZipFiles.readEntry(archive, "a.txt"));
        assertArrayEquals(bytes("second"), ZipFiles.readEntry(archive, "docs/b.txt"));
        // A missing entry yields null rather than an exception.
        assertNull(ZipFiles.readEntry(archive, "missing.txt"));

        ZipFiles.removeEntry(archive, "a.txt");
        assertNull(ZipFiles.readEntry(archive, "a.txt"));
        assertArrayEquals(bytes("second"), ZipFiles.readEntry(archive, "docs/b.txt"));
        // Only store.zip remains in the folder, so the edits leave no extra files behind.
        assertEquals(1, folder.getRoot().list().length);

        try {
            // A missing archive file surfaces as a WrappedException whose cause is
            // FileNotFoundException.
            ZipFiles.readEntry(new File(folder.getRoot(), "none.zip").getPath(), "a.txt");
            fail();
        } catch (WrappedException e) {
            assertTrue(e.getCause() instanceof FileNotFoundException);
        }
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
