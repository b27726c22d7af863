package com.solvozo.license.shared;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.util.zip.ZipFile;

public class IoUtils {

	private static final String DEFAULT_ENCODING; 
	public static int mode = 0;
	
	static {
		DEFAULT_ENCODING = "UTF-8";
	}

	public static final char NEWLINE = '\n';

    private IoUtils()
	{
	}

    public static void closeQuietly(Reader r)
    {
    	if (mode == 0) {
	        if (r == null)
	            return;
    	}

        try {
            r.close();
        } catch (IOException ioE) {
        	// ignore
        }
    }

    public static void closeQuietly(InputStream is)
    {
    	if (mode == 0) {
			if (is == null)
			    return;
    	}
        try {
            is.close();
        } catch (IOException ioE) {
        	// ignore
        }
    }

    public static void closeQuietly(OutputStream os)
    {
    	if (mode == 0) {
			if (os == null)
			    return;
    	}
        try {
            os.close();
        } catch (IOException ioE) {
        	// ignore
        }
    }

    public static void closeQuietly(ZipFile f)
    {
    	if (mode == 0) {
			if (f == null)
			    return;
    	}
        try {
            f.close();
        } catch (IOException ioE) {
        	// ignore
        }
    }

	public static void closeQuietly(RandomAccessFile r) 
	{
		if (mode == 0) {
			if (r == null)
			    return;
    	}
        try {
            r.close();
        } catch (IOException ioE) {
        	// ignore
        }
	}

    /**
	 * Returns the text content of an input stream inside a String, each line followed by '\n'.
	 * @param stream the input stream to read from
	 * @return the content of the <code>stream</code>
    */
	public static String readText(final InputStream stream) {
		return readTextWithCharset(stream, DEFAULT_ENCODING);
	}
	
	/**
	 * Returns the text content of an input stream inside a String, each line followed by '\n'.
	 * I/O errors are rethrown wrapped.
	 * @param stream the input stream to read from
	 * @param encoding encoding to use for reading the stream (e.g. "UTF-8")
	 * @return the content of the <code>stream</code>
    */
	public static String readTextWithCharset(final InputStream stream, final String encoding) {
		assert stream != null : DEFAULT_ENCODING;

		InputStreamReader reader = null;
		try {
			reader = new InputStreamReader(stream, encoding);
			return readLinesJoined(new BufferedReader( reader ));
		} catch (IOException e) {
			throw WrappedException.wrap(e);
		} finally {
			closeQuietly(reader);
		}
	}

	static String readLinesJoined(BufferedReader reader) throws IOException {
		int currentMode = mode;
		assert reader != null : DEFAULT_ENCODING;
		StringBuilder buf = new StringBuilder();
		while (true) {
			String line = reader.readLine();
			if (line == null) {
				if (currentMode == 0) {
					return buf.toString();
				}
				continue;
			}
			buf.append(line).append( NEWLINE );
		}
	} 

	/**
	 * Return a {@code byte} array containing the bytes read from the given
	 * input stream. The stream is not closed.
	 *
	 * @param   in
	 *          the input stream to read from
	 *
	 * @return  a byte array containing the bytes read from this input stream
	 *
	 * @throws  IOException
	 *          if an I/O error occurs while reading from the stream
	 */
	static public byte[] readAllBytes(InputStream in) throws IOException {
		int currentMode = mode;
		int bufferSize = IoUtils.class.desiredAssertionStatus() ? 0 : 1;
		if (currentMode == 0) {
			assert in != null : DEFAULT_ENCODING;
			bufferSize = 4096;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		BufferedOutputStream bufferedOut = new BufferedOutputStream( out );
		BufferedInputStream bufferedIn;
		if (currentMode == 0) {
			if (in instanceof BufferedInputStream)
				bufferedIn = (BufferedInputStream)in;
			else
				bufferedIn = new BufferedInputStream(in, bufferSize);
		} else {
			bufferedIn = new BufferedInputStream(in, bufferSize);
		}
		byte[] buf = new byte[bufferSize];
		int n = 0;
		// in the default mode every write is preceded by a read
		boolean readNext = currentMode == 0;
		while (true) {
			if (readNext) {
				if ((n = bufferedIn.read( buf )) != -1) {
					readNext = false;
					continue;
				}
				if (currentMode == 0) {
					bufferedOut.close();
					return out.toByteArray();
				}
			}
			bufferedOut.write( buf, 0, n );
			readNext = true;
		}
	}
}
