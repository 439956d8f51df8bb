package com.syvatix.octopus.application;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A multipart/form-data request: the text fields of getParams and the files of getByteData, each
 * file with its name and content type. The answer is delivered as the raw NetworkResponse. The URL
 * is rewritten like every other request's (see AppController), whichever queue it is added to.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    private static final String LINE_END = "\r\n";
    private static final String TWO_HYPHENS = "--";
    private static final int CHUNK_SIZE = 8192;

    private final String boundary = "multipart-boundary-" + System.currentTimeMillis();

    private final Response.Listener<NetworkResponse> mListener;
    private final MultipartProgressListener mProgressListener;

    public VolleyMultipartRequest(int method, String url,
                                  Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener,
                                  MultipartProgressListener progressListener) {
        super(method, url, errorListener);
        this.mListener = listener;
        this.mProgressListener = progressListener;
    }

    @Override
    public String getUrl() {
        return AppController.rewriteUrl(super.getUrl());
    }

    /**
     * The files to send, by form field name. None by default.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    /**
     * Writes the text fields, then the files; the progress listener hears how many file bytes
     * have been written so far, and that as a percentage of all of them.
     */
    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    writeText(bos, TWO_HYPHENS + boundary + LINE_END
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
                            + "Content-Type: text/plain; charset=" + getParamsEncoding() + LINE_END
                            + LINE_END);
                    writeText(bos, entry.getValue() + LINE_END);
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                long total = 0;
                for (DataPart part : data.values()) {
                    total += part.content.length;
                }
                long transferred = 0;
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    DataPart part = entry.getValue();
                    writeText(bos, TWO_HYPHENS + boundary + LINE_END
                            + "Content-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"; filename=\"" + part.fileName + "\"" + LINE_END
                            + "Content-Type: " + part.type + LINE_END
                            + LINE_END);
                    for (int offset = 0; offset < part.content.length; offset += CHUNK_SIZE) {
                        int length = Math.min(CHUNK_SIZE, part.content.length - offset);
                        bos.write(part.content, offset, length);
                        transferred += length;
                        if (mProgressListener != null) {
                            mProgressListener.transferred(transferred, (int) (transferred * 100 / total));
                        }
                    }
                    writeText(bos, LINE_END);
                }
            }
            writeText(bos, TWO_HYPHENS + boundary + TWO_HYPHENS + LINE_END);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Encoding not supported: " + getParamsEncoding(), e);
        }
        return bos.toByteArray();
    }

    private void writeText(ByteArrayOutputStream bos, String text) throws UnsupportedEncodingException {
        byte[] bytes = text.getBytes(getParamsEncoding());
        bos.write(bytes, 0, bytes.length);
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }

    /**
     * One file of the form: its name, its bytes and its content type (e.g. "image/jpeg").
     */
    public static class DataPart {
        private final String fileName;
        private final byte[] content;
        private final String type;

        public DataPart(String name, byte[] data, String mimeType) {
            fileName = name;
            content = data;
            type = mimeType;
        }
    }

    /**
     * Told, while the body is written, how many file bytes are done and what percentage that is.
     */
    public interface MultipartProgressListener {
        void transferred(long transfered, int progress);
    }
}
