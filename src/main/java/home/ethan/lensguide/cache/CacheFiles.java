/*
 * Static byte and JSON file helpers shared by the cache classes: read a whole stream, write a
 * whole file, and read a JSON object that falls back to an empty one.
 */
package home.ethan.lensguide.cache;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers of the cache package.
 */
final class CacheFiles
{
    private CacheFiles()
    {
    }

    /**
     * Reads to the end of the stream in 8 KB chunks and closes the stream even when reading fails,
     * so the caller hands over ownership of it.
     */
    static byte[] readAll(InputStream in) throws IOException
    {
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
        finally
        {
            in.close();
        }
    }

    static void write(File file, byte[] bytes) throws IOException
    {
        // Missing folders are created first, such as the images folder on the first save; an
        // existing file is overwritten, not appended to.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try
        {
            out.write(bytes);
        }
        finally
        {
            out.close();
        }
    }

    /** The JSON object kept in the file, or an empty one if the file is missing or unreadable. */
    static JSONObject readJSON(File file)
    {
        try
        {
            return new JSONObject(new String(readAll(new FileInputStream(file)), "UTF-8"));
        }
        catch (Exception e)
        {
            // Catching Exception also covers malformed JSON, so a corrupt file starts the cache
            // over as empty instead of failing its constructor.
            return new JSONObject();
        }
    }
}
