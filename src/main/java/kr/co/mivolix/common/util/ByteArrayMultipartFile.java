/*
 * Serves every MultipartFile read from one byte array that the constructor copies out of the
 * source, so no later read touches the source upload. copyOf applies that copy element by element
 * to a whole array.
 */
package kr.co.mivolix.common.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.springframework.util.FileCopyUtils;
import org.springframework.web.multipart.MultipartFile;

/*****************************************************************************
 * 메모리에 복사한 첨부 파일 (업로드 임시 파일은 요청이 끝나면 지워진다)
 *****************************************************************************/
public class ByteArrayMultipartFile implements MultipartFile {
    private final String name;
    private final String originalFilename;
    private final String contentType;
    private final byte[] bytes;

    /**
     * Reads all of the source's bytes at once, so the whole upload is held in memory. An
     * IOException from the source propagates to the caller.
     */
    public ByteArrayMultipartFile(final MultipartFile file) throws IOException {
        this.name = file.getName();
        this.originalFilename = file.getOriginalFilename();
        this.contentType = file.getContentType();
        this.bytes = file.getBytes();
    }

    /**
     * Returns null for a null array; otherwise returns an array of equal length in which a null
     * element stays null, e.g. [f, null] gives [copy of f, null]. The first IOException aborts the
     * whole copy.
     */
    public static MultipartFile[] copyOf(final MultipartFile[] files) throws IOException {
        if (files == null) {
            return null;
        }
        MultipartFile[] copies = new MultipartFile[files.length];
        for (int i = 0; i < files.length; i++) {
            copies[i] = files[i] == null ? null : new ByteArrayMultipartFile(files[i]);
        }
        return copies;
    }

    public String getName() {
        return name;
    }

    public String getOriginalFilename() {
        return originalFilename;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * A zero-byte file counts as empty, which matches getSize returning 0.
     */
    public boolean isEmpty() {
        return bytes.length == 0;
    }

    public long getSize() {
        return bytes.length;
    }

    /**
     * Returns the held array itself, so writes to it change what later reads and streams return.
     */
    public byte[] getBytes() {
        return bytes;
    }

    /**
     * Each call gives a fresh stream positioned at the first byte, so the content can be read any
     * number of times.
     */
    public InputStream getInputStream() {
        return new ByteArrayInputStream(bytes);
    }

    public void transferTo(final File dest) throws IOException {
        FileCopyUtils.copy(bytes, dest);
    }
}
