// Stand-in for AndroidPdfViewer's PDFView: its renderer, pdfium, is Android-native and cannot run
// here. The view accepts the document it is given and keeps its bytes.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PDFView extends RelativeLayout {

    private byte[] documento;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromBytes(byte[] bytes) {
        return new Configurator(bytes);
    }

    public Configurator fromStream(InputStream stream) {
        try {
            ByteArrayOutputStream saida = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int lidos; (lidos = stream.read(buffer)) != -1; ) saida.write(buffer, 0, lidos);
            return new Configurator(saida.toByteArray());
        } catch (IOException e) {
            return new Configurator(null);
        }
    }

    /** The document last loaded, or null (stand-in only). */
    public byte[] getDocumento() {
        return documento;
    }

    public class Configurator {

        private final byte[] bytes;

        Configurator(byte[] bytes) {
            this.bytes = bytes;
        }

        public void load() {
            // Only keeps the bytes; the real load() renders the document.
            documento = bytes;
        }
    }
}
