/*
 * Wraps bytes as a mail data source that also carries a file name, so an attachment built from it
 * keeps that name.
 */
package kr.co.mivolix.common.util;

public class ByteArrayDataSource extends javax.mail.util.ByteArrayDataSource {

    public ByteArrayDataSource(final byte[] bytes, final String contentType, final String name) {
        super(bytes, contentType);
        setName(name);
    }
}
