/*
 * Shows two document lists for the logged-in associate: the association's and the associate's own.
 * onCreate builds one body from the login's association code and the app session, then starts both
 * queries back to back. Each answer comes to its own @Retorno method, and both hand off to
 * mostrarDocumentos, which fills the matching container. _consultasPendentes counts the answers
 * still due, so the progress view is hidden only after both have arrived, in either order. Each
 * row opens its document's Url through an ACTION_VIEW intent.
 */
package br.com.norvolin.moduloassociacao.controllers;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.objetodominio.ClasseEntradaGenerica;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.moduloassociacao.R;
import br.com.norvolin.moduloassociacao.repositorio.RepositorioAssociacao;
import br.com.norvolin.moduloassociacao.repositorio.evento.DocumentosAssociacaoEvento;
import br.com.norvolin.moduloassociacao.repositorio.evento.DocumentosAssociadoEvento;

/**
 * The association's documents and the logged-in associate's, each list asked of the association API
 * for the associate's association. Tapping a document opens its address.
 */
public class DocumentosActivity extends BaseActivity {

    private LinearLayoutCompat linearDocumentosAssociacao;
    private LinearLayoutCompat linearDocumentosAssociado;
    /**
     * Set to 2 in onCreate. Every answer decrements it, whether it is a success, a refusal or an
     * error.
     */
    private int _consultasPendentes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documentos);
        getWindow().setStatusBarColor(corPrimaria);

        try {
            Globals globals = new Globals(this);
            // The title is the module's app description. It falls back to "Documentos" when that
            // description is null or empty.
            String titulo = globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_DOCUMENTOS().DescricaoApp;
            Toolbar toolbar = findViewById(R.id.toolbar_modal);
            ((AppCompatTextView) findViewById(R.id.text_title_activity_modal)).setText(TextUtils.isEmpty(titulo) ? "Documentos" : titulo);
            toolbar.setNavigationIcon(AppCompatResources.getDrawable(this, R.drawable.icone_voltar));
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
            findViewById(R.id.linearToolbarModal).setBackgroundColor(corPrimaria);

            linearDocumentosAssociacao = findViewById(R.id.linearDocumentosAssociacao);
            linearDocumentosAssociado = findViewById(R.id.linearDocumentosAssociado);

            ClasseEntradaGenerica entrada = new ClasseEntradaGenerica();
            entrada.setCodigoAssociacao(globals.consultarCodigoAssociacaoLoginUsuario());
            entrada.setSessaoAplicativo(globals.consultarEntradaSessaoAplicativo());
            // The same serialized body is sent to both queries.
            String body = new Gson().toJson(entrada);

            mostrarProgress(R.id.progressViewPadrao);
            // Set before either request starts, so every answer decrements from 2.
            _consultasPendentes = 2;
            RepositorioAssociacao repositorioAssociacao = new RepositorioAssociacao(this);
            repositorioAssociacao.consultarDocumentosAssociacao(body);
            repositorioAssociacao.consultarDocumentosAssociado(body);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        BusProvider.registrar(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BusProvider.desRegistrar();
    }

    @Retorno
    public void retornoDocumentosAssociacao(DocumentosAssociacaoEvento evento) {
        // The association's list reads its reply from retornoDocumento.
        mostrarDocumentos(linearDocumentosAssociacao, evento.retornoDocumento, evento.mensagemErro);
    }

    @Retorno
    public void retornoDocumentosAssociado(DocumentosAssociadoEvento evento) {
        // The associate's list reads the same shape from retornoApi.
        mostrarDocumentos(linearDocumentosAssociado, evento.retornoApi, evento.mensagemErro);
    }

    // One row per document under its list's title; "Nenhum documento" when the list is empty.
    private void mostrarDocumentos(LinearLayoutCompat lista, JsonObject retorno, String mensagemErro) {
        // Runs before any early return, so failed answers also count. For example, the first
        // answer takes 2 to 1 and the spinner stays; the second takes 1 to 0 and hides it. Using
        // <= keeps it hidden if more answers come.
        if (--_consultasPendentes <= 0) esconderProgress(R.id.progressViewPadrao);
        try {
            if (mensagemErro != null) {
                Toast.makeText(this, mensagemErro, Toast.LENGTH_LONG).show();
                return;
            }
            // When Sucesso is false, RetornoErro is shown in an alert and the container keeps its
            // current rows. A reply without Sucesso throws and ends in the catch below.
            if (!retorno.get("Sucesso").getAsBoolean()) {
                UtilsMobile.mostrarAlertaComBotao("Oops..", retorno.get("RetornoErro").getAsString(), null, this);
                return;
            }
            // Clears earlier rows so a repeated answer replaces the list instead of adding to it.
            lista.removeAllViews();
            for (JsonElement elemento : retorno.getAsJsonArray("RetornoLista")) {
                JsonObject documento = elemento.getAsJsonObject();
                View item = getLayoutInflater().inflate(R.layout.item_documento, lista, false);
                ((AppCompatTextView) item.findViewById(R.id.textoDescricaoDocumento)).setText(documento.get("Descricao").getAsString());
                ((AppCompatTextView) item.findViewById(R.id.textoDataDocumento)).setText(UtilsMobile.formataData(documento.get("DataCadastro").getAsString()));
                // Each row's lambda captures its own url, so every row opens its own document.
                String url = documento.get("Url").getAsString();
                item.setOnClickListener(v -> abrirDocumento(url));
                lista.addView(item);
            }
            // An empty RetornoLista leaves no children. A single placeholder row is then added,
            // with no click listener.
            if (lista.getChildCount() == 0) {
                View item = getLayoutInflater().inflate(R.layout.item_documento, lista, false);
                ((AppCompatTextView) item.findViewById(R.id.textoDescricaoDocumento)).setText("Nenhum documento disponível.");
                lista.addView(item);
            }
        } catch (Exception e) {
            // Reached on any read failure, such as a null reply or a missing or mistyped field.
            // The rows already added stay on screen.
            Toast.makeText(this, "Não foi possível buscar os documentos, favor tentar novamente!", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * When no app can handle the Uri, startActivity throws and only a short toast is shown.
     */
    private void abrirDocumento(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Toast.makeText(this, "Nenhum aplicativo para abrir o documento.", Toast.LENGTH_SHORT).show();
        }
    }
}
