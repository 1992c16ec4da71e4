/*
 * Turns data held in a file, a content URI or a raw resource into a read-only memory-mapped
 * ByteBuffer, returning null on I/O failure. A raw resource has no file to map, so mapResource
 * first creates a uniquely named temp file in the cache directory with createTempFile. It then
 * copies the resource into that file through copyResourceToFile and copyStreamToFile, maps it with
 * mapFile, and deletes the file. Streams and descriptors are closed on every path; when mapping
 * has already failed, a close error is attached to that failure as suppressed.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.os.StrictMode;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class FontFileUtils {
    private static final String TAG = "TypefaceCompatUtil";

    /**
     * Returns a new empty file in the cache directory, or null when there is no cache dir or all
     * 100 candidate names already exist or fail.
     */
    public static File createTempFile(Context context) {
        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        } else {
            // The pid and tid keep names from colliding across processes and threads; for example,
            // pid 1234 on thread 7 tries .font1234-7-0 up to .font1234-7-99.
            String prefix = ".font" + Process.myPid() + "-" + Process.myTid() + "-";

            for (int i = 0; i < 100; ++i) {
                File file = new File(cacheDir, prefix + i);

                try {
                    // createNewFile returns false when the name is taken, which moves on to the
                    // next suffix; an IOException also just skips that name.
                    if (file.createNewFile()) {
                        return file;
                    }
                } catch (IOException ignored) {
                }
            }

            return null;
        }
    }

    /**
     * Maps the whole file read-only; the stream is closed before returning, and the mapping stays
     * valid after its channel closes.
     */
    public static ByteBuffer mapFile(File file) {
        try {
            FileInputStream inputStream = new FileInputStream(file);

            // Records a failure from mapping, so that a later close error is added to it as
            // suppressed instead of replacing it.
            Throwable primaryException = null;
            try {
                FileChannel fileChannel = inputStream.getChannel();
                long size = fileChannel.size();
                MappedByteBuffer mappedByteBuffer = fileChannel.map(FileChannel.MapMode.READ_ONLY, 0L, size);
                return mappedByteBuffer;
            } catch (Throwable e) {
                primaryException = e;
                throw e;
            } finally {
                if (primaryException != null) {
                    try {
                        inputStream.close();
                    } catch (Throwable closeException) {
                        primaryException.addSuppressed(closeException);
                    }
                } else {
                    inputStream.close();
                }
            }
        } catch (IOException e) {
            // Reached for any IOException, including a missing file; other throwables propagate.
            return null;
        }
    }

    public static ByteBuffer mapUri(Context context, CancellationSignal cancellationSignal, Uri uri) {
        try {
            // Opens the URI read-only; the signal lets a caller cancel the open.
            ParcelFileDescriptor fileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r", cancellationSignal);
            if (fileDescriptor == null) {
                return null;
            }

            // Two nested close blocks close the stream first and then the descriptor, each keeping
            // the first failure as the primary exception.
            Throwable descriptorException = null;
            try {
                FileInputStream inputStream = new FileInputStream(fileDescriptor.getFileDescriptor());
                Throwable streamException = null;

                MappedByteBuffer mappedByteBuffer;
                try {
                    FileChannel fileChannel = inputStream.getChannel();
                    long size = fileChannel.size();
                    mappedByteBuffer = fileChannel.map(FileChannel.MapMode.READ_ONLY, 0L, size);
                } catch (Throwable e) {
                    streamException = e;
                    throw e;
                } finally {
                    if (streamException != null) {
                        try {
                            inputStream.close();
                        } catch (Throwable closeException) {
                            streamException.addSuppressed(closeException);
                        }
                    } else {
                        inputStream.close();
                    }
                }
                return mappedByteBuffer;
            } catch (Throwable e) {
                descriptorException = e;
                throw e;
            } finally {
                if (fileDescriptor != null) {
                    if (descriptorException != null) {
                        try {
                            fileDescriptor.close();
                        } catch (Throwable closeException) {
                            descriptorException.addSuppressed(closeException);
                        }
                    } else {
                        fileDescriptor.close();
                    }
                }
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Returns null when no temp file can be created or the copy fails; otherwise it returns
     * mapFile's result, which can itself be null.
     */
    public static ByteBuffer mapResource(Context context, Resources resources, int id) {
        File tmpFile = createTempFile(context);
        if (tmpFile == null) {
            return null;
        }

        ByteBuffer buffer;
        try {
            if (!copyResourceToFile(tmpFile, resources, id)) {
                return null;
            }
            buffer = mapFile(tmpFile);
        } finally {
            // Runs on every path, including a failed copy or a throw from mapFile, so no temp file
            // is left in the cache directory.
            tmpFile.delete();
        }
        return buffer;
    }

    /**
     * If openRawResource throws, that exception propagates and is stays null, which closeQuietly
     * accepts.
     */
    public static boolean copyResourceToFile(File file, Resources resources, int id) {
        InputStream is = null;
        try {
            is = resources.openRawResource(id);
            return copyStreamToFile(file, is);
        } finally {
            closeQuietly(is);
        }
    }

    public static boolean copyStreamToFile(File file, InputStream stream) {
        // Lifts the StrictMode disk-write check for this thread during the copy; the saved policy
        // is restored in finally even when writing fails.
        StrictMode.ThreadPolicy savedPolicy = StrictMode.allowThreadDiskWrites();
        FileOutputStream os = null;
        try {
            // Append is false, so any existing content is truncated.
            os = new FileOutputStream(file, false);

            byte[] buffer = new byte[1024];
            int readLen;
            // Copies in 1024-byte chunks until read returns -1 at end of stream; for example, a
            // 2500-byte stream takes writes of 1024, 1024 and 452 bytes.
            while ((readLen = stream.read(buffer)) != -1) {
                os.write(buffer, 0, readLen);
            }
            return true;
        } catch (IOException e) {
            // On failure the file may hold a partial copy, and the caller gets false.
            Log.e(TAG, "Error copying resource contents to temp file: " + e.getMessage());
            return false;
        } finally {
            closeQuietly(os);
            StrictMode.setThreadPolicy(savedPolicy);
        }
    }

    /**
     * Null is ignored, and any IOException from close is swallowed.
     */
    public static void closeQuietly(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }

    }
}
