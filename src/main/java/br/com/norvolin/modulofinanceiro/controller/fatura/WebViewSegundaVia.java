/*
 * Shows a bill's PDF and lets the user share it as an attachment. verificarIntent decodes the JSON
 * in the "fatura" extra into a ClasseBoleto and takes its URL. It then starts two background tasks
 * on that URL: ObterPDFpelaURL streams the bytes straight into the PDFView, and DownloadFilesTask
 * copies them to the cache as fatura.pdf. That copy is stored in arquivoPDF, which the toolbar
 * share button later attaches through FileProvider. The progress view shown in onCreate is hidden
 * only when the streaming task finishes.
 */
package br.com.norvolin.modulofinanceiro.controller.fatura;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.objetodominio.ClasseBoleto;
import br.com.norvolin.modulofinanceiro.R;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.io.FileUtils;

public class WebViewSegundaVia extends BaseActivity implements View.OnClickListener {

    private ClasseBoleto _fatura;
    /**
     * Read by both background tasks, so it must be set before either is started.
     */
    private String _urlDestino;
    private Toolbar toolbar;
    private PDFView __idPdf;
    private Gson _gson;
    private AppCompatTextView txtTituloActivity;
    /**
     * Written on DownloadFilesTask's background thread and read by chamarIntentEmail; stays null
     * until a copy has succeeded.
     */
    private File arquivoPDF;
    private AppCompatImageView botaoCompartilharToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview_segundavia);

        getWindow().setStatusBarColor(corPrimaria);

        mostrarProgress(R.id.progressViewPadrao);
        capturarComponentesTela();
        configurarComponentesTela();

        // Must run after capturarComponentesTela, because it uses the Gson instance and title view
        // created there.
        verificarIntent();
    }


    /*************************************************************************************
     *                                   Métodos
     *************************************************************************************/
    private void capturarComponentesTela() {
        try {

            this.toolbar = (Toolbar) findViewById(R.id.toolbar);
            this.txtTituloActivity = findViewById(R.id.text_title_activity);
            this.__idPdf = findViewById(R.id.idPDFView);
            this.botaoCompartilharToolbar = findViewById(R.id.botaoCustomizavelToolbarSimples);

            _gson = new Gson();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void configurarComponentesTela() {
        try {

            setSupportActionBar(toolbar);
            txtTituloActivity.setText("Fatura");
            toolbar.setNavigationIcon(R.drawable.icone_minimizar);
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
            toolbar.setBackgroundColor(corPrimaria);

            botaoCompartilharToolbar.setVisibility(View.VISIBLE);

            botaoCompartilharToolbar.setOnClickListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void verificarIntent() {
        try {
            if (getIntent().hasExtra("fatura")) {
                String faturaString = this.getIntent().getStringExtra("fatura");
                // The extra carries the bill as JSON text, not as a Parcelable.
                _fatura = _gson.fromJson(faturaString, ClasseBoleto.class);

                txtTituloActivity.setText("Fatura");

                _urlDestino = _fatura.getUrl();

                // The same URL is fetched twice: once to display it and once to have a file on
                // disk that can be shared. With the default AsyncTask executor these run one after
                // the other, so the cache copy starts only after the stream request returns.
                new ObterPDFpelaURL().execute(_urlDestino);
                new DownloadFilesTask().execute();

            } else {
                Toast.makeText(this, "Erro ao abrir documento.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Copies the URL's content into the app cache under nomeArquivo, replacing any earlier file
     * with that name; network or write failures surface as the thrown IOException.
     */
    public File realizarDownloadArquivoPelaUrl(String url, String nomeArquivo) throws IOException, Exception {
        URL urlDownload = new URL(url);
        String cacheDir = getApplicationContext().getCacheDir().toString();

        File pasta = new File(cacheDir);
        // The cache directory normally already exists, in which case mkdir just returns false and
        // nothing changes.
        pasta.mkdir();

        File file = new File(pasta, nomeArquivo);

        FileUtils.copyURLToFile(urlDownload, file);

        return file;
    }

    class ObterPDFpelaURL extends AsyncTask<String, Void, InputStream> {

        /**
         * Returns null on an I/O failure or on any response other than 200.
         */
        @Override
        protected InputStream doInBackground(String... strings) {

            InputStream inputStream = null;

            try {

                // Only the first argument is used; execute is called with exactly one URL.
                URL url = new URL(strings[0]);

                HttpURLConnection urlConnection = (HttpURLConnection)
                        url.openConnection();

                // Any status other than 200 leaves inputStream null.
                if (urlConnection.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                    // The connection is kept open so that onPostExecute can hand this stream to
                    // the PDFView on the main thread.
                    inputStream = new BufferedInputStream(urlConnection.getInputStream());
                }

            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

            return inputStream;

        }

        @Override
        protected void onPostExecute(InputStream inputStream) {
            esconderProgress(R.id.progressViewPadrao);
            __idPdf.fromStream(inputStream).load();
        }
    }

    @Override
    public void onClick(View view) {
        try {

            if (view.getId() == botaoCompartilharToolbar.getId()) {
                chamarIntentEmail();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void chamarIntentEmail() {
        try {

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("application/pdf");
            // The FileProvider authority is the package name, so the manifest's provider must
            // declare that same authority. If the cache copy has not finished or failed,
            // arquivoPDF is null and the resulting exception falls into the catch, which shows the
            // toast.
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this,
                    getApplicationContext().getPackageName(), new File(arquivoPDF.getAbsolutePath())));

            startActivity(shareIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, "Erro ao chamar o aplicativo GMAIL", Toast.LENGTH_SHORT).show();
        }
    }

    private class DownloadFilesTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // A fixed file name means each opened bill overwrites the previous cached copy.
                arquivoPDF = realizarDownloadArquivoPelaUrl(_urlDestino, "fatura.pdf");

            } catch (Exception ex) {
                // Failures are only printed; arquivoPDF keeps its earlier value.
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        finish();
        // Pairs no_animation for the screen below with a slide-down exit for this one.
        overridePendingTransition(R.anim.no_animation, R.anim.slide_down);
    }

}
