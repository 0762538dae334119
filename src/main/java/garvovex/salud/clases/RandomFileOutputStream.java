/*
 * Presents a RandomAccessFile opened for reading and writing as an OutputStream. Bytes go to the
 * current file pointer and overwrite what is there, rather than the file being truncated first.
 * With autoSync, each write and flush forces the data to the device. The pointer and length
 * accessors allow seeking and truncating between writes.
 */
package garvovex.salud.clases;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class RandomFileOutputStream extends OutputStream {
    protected RandomAccessFile randomFile;
    protected boolean sync;

    public RandomFileOutputStream(String filepath)   throws IOException { this(filepath, false); }
    public RandomFileOutputStream(String filepath, boolean autoSync) throws IOException { this(new File(filepath), autoSync); }
    public RandomFileOutputStream(File file)           throws IOException { this(file, false); }
    public RandomFileOutputStream(File file, boolean autoSync) throws IOException {
        // Made absolute so getParentFile is non-null for a bare file name. The mkdirs result is
        // not checked, so a directory failure shows up when the file is opened.
        file = file.getAbsoluteFile();
        file.getParentFile().mkdirs();
        this.randomFile = new RandomAccessFile(file, "rw");
        this.sync = autoSync;
    }

    @Override public void write(int oneByte) throws IOException {
        this.randomFile.write(oneByte);
        if(this.sync) this.randomFile.getFD().sync();
    }
    @Override public void write(byte[] buffer) throws IOException {
        this.randomFile.write(buffer);
        if(this.sync) this.randomFile.getFD().sync();
    }
    @Override public void write(byte[] buffer, int offset, int count) throws IOException {
        this.randomFile.write(buffer, offset, count);
        if(this.sync) this.randomFile.getFD().sync();
    }
    @Override public void flush() throws IOException {
        // RandomAccessFile has no buffer, so without sync this flush does nothing.
        if(this.sync) this.randomFile.getFD().sync();
    }
    @Override public void close() throws IOException {
        this.randomFile.close();
    }

    public long getFilePointer() throws IOException {
        return this.randomFile.getFilePointer();
    }
    public void setFilePointer(long pointer) throws IOException {
        this.randomFile.seek(pointer);
    }
    public long getFileSize() throws IOException {
        return this.randomFile.length();
    }
    public void setFileSize(long size) throws IOException {
        this.randomFile.setLength(size);
    }
    public FileDescriptor getFD() throws IOException {
        return this.randomFile.getFD();
    }
}
