/*
 * Keeps a process-wide queue of pending network requests that survives restarts by mirroring it to
 * the file netstack in the app's files directory. Loading is lazy: every public accessor calls
 * all(), which reads the file once and afterwards returns the same in-memory queue. Each change
 * through add or the remove methods rewrites the whole file as one RequestStackHeader holding the
 * count, followed by that many serialized requests. Loading and saving are synchronized on the
 * instance, while reads of the queue itself rely on ConcurrentLinkedQueue.
 */
package garvovex.salud.net.stack;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.net.stack.storage.RequestStackHeader;

public class RequestStackBase {

    private Context mContext;
    /**
     * Null until the first all() call; after that it is only cleared and refilled, never replaced,
     * so references and iterators handed out stay tied to the live queue.
     */
    private ConcurrentLinkedQueue<RequestAbstract> CACHE = null;
    private volatile static RequestStackBase INSTANCE;

    protected RequestStackBase(Context context) {
        mContext = context;
    }

    /**
     * Double-checked locking on the volatile field; only the context from the first call is kept,
     * and later contexts are ignored.
     */
    public static RequestStackBase getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (RequestStackBase.class) {
                if (INSTANCE == null) {
                    INSTANCE = new RequestStackBase(context);
                }
            }
        }
        return INSTANCE;
    }

    private File getFile() {
        return new File(mContext.getFilesDir(), "netstack");
    }

    /**
     * A missing file fails at FileInputStream, and an empty or malformed one fails in the
     * ObjectInputStream constructor, which reads the stream header; in that case the file stream
     * is closed before rethrowing.
     */
    private ObjectInputStream getObjectInputStream() throws IOException {
        FileInputStream fis = new FileInputStream(getFile());
        try {
            return new ObjectInputStream(fis);
        } catch (IOException e) {
            fis.close();
            throw e;
        }
    }

    private ObjectOutputStream getObjectOutputStream() throws IOException {
        File f = getFile();
        if (!f.exists()) {
            f.createNewFile();
        }
        // FileOutputStream truncates the file, so every save replaces the previous contents rather
        // than appending.
        FileOutputStream fs = new FileOutputStream(f);
        return new ObjectOutputStream(fs);
    }

    public int count() {
        try {
            return all().size();
        } catch (Exception e) {
            return 0;
        }
    }

    private synchronized void loadCacheFromFile() {
        if (CACHE == null)
            CACHE = new ConcurrentLinkedQueue<>();
        else CACHE.clear();

        // Read or cast failures are only logged: a missing file leaves the queue empty, and a
        // failure partway keeps what was read before it, e.g. a header of 5 with a bad third
        // object yields 2 requests.
        try {
            ObjectInputStream ois = getObjectInputStream();

            try {
                RequestStackHeader header = (RequestStackHeader) ois.readObject();

                for (int i = 0; i < header.count; i++) {
                    RequestAbstract request = (RequestAbstract) ois.readObject();
                    CACHE.add(request);
                }
            } finally {
                ois.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized boolean saveCacheToFile() {
        if (CACHE != null) {
            RequestStackHeader header = new RequestStackHeader();
            // Working from an array snapshot keeps the header count equal to the number of objects
            // written, even if another thread changes the queue meanwhile.
            Object[] snapshot = CACHE.toArray();
            header.count = snapshot.length;

            try {
                ObjectOutputStream oos = getObjectOutputStream();

                try {
                    oos.writeObject(header);

                    for (Object request : snapshot) {
                        oos.writeObject(request);
                    }
                } finally {
                    oos.close();
                }
                return true;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // False when the queue was never loaded or when writing threw.
        return false;
    }

    public synchronized ConcurrentLinkedQueue<RequestAbstract> all() {
        if (CACHE != null) {
            return CACHE;
        }

        loadCacheFromFile();
        return CACHE;
    }

    /**
     * Elimina la peticion actual del iterator y guarda la cache
     *
     * @param iterator iterator
     */
    public boolean remove(Iterator<RequestAbstract> iterator) {
        // Loads the stack if needed; removal only reaches the saved queue when the iterator came
        // from getIterator(). If next() was not called first, iterator.remove() throws and false
        // is returned without saving.
        all();
        try {
            iterator.remove();

            saveCacheToFile();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean add(RequestAbstract request) {
        all();

        // The result reports only whether the file write worked; the request stays queued in
        // memory either way.
        CACHE.add(request);
        return saveCacheToFile();
    }

    public boolean remove(RequestAbstract request) {
        all();

        // Matching uses equals, and true is returned even if the following save fails.
        if (CACHE.remove(request)) {
            saveCacheToFile();
            return true;
        }

        return false;
    }

    public boolean has(RequestAbstract request) {
        all();
        for (RequestAbstract cachedRequest : CACHE) {
            if (cachedRequest.equals(request))
                return true;
        }
        return false;
    }

    public int countNotCalled() {
        all();
        int size = 0;
        for (RequestAbstract cachedRequest : CACHE) {
            if (!cachedRequest.isCalling) {
                size++;
            }
        }
        return size;
    }

    public boolean shouldRetry() {
        all();
        for (RequestAbstract cachedRequest : CACHE) {
            // True as soon as one queued request has a positive timeout; an empty stack gives
            // false.
            if (cachedRequest.getTimeout() > 0) {
                return true;
            }
        }
        return false;
    }

    public Iterator<RequestAbstract> getIterator() {
        all();
        // Returns a weakly consistent iterator over the shared queue, meant to be passed back to
        // remove(Iterator).
        return CACHE.iterator();
    }
}
