/*
 * Receives the associate's CPF, e-mail, name and the pending audits as a JSON array through the
 * Intent, and lists one button per document that asks the system to open its address. The confirm
 * button sends the CPF, the e-mail, that list and the app session through
 * LoginRepositorio.confirmarAuditoria. The answer comes back as an AuditoriaEvento on BusProvider
 * to retornoAuditoria, which this screen receives only between onStart and onStop. A successful
 * answer ends the screen with RESULT_OK, and an unsuccessful one shows the reason in an alert.
 */
package br.com.norvolin.modulologin.controllers;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.objetodominio.ClasseAuditoria;
import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulologin.R;
import br.com.norvolin.modulologin.repositorio.LoginRepositorio;
import br.com.norvolin.modulologin.repositorio.evento.AuditoriaEvento;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The associate's pending audit documents, shown before the login goes on: the associate reads
 * them and confirms, and the login is tried again with the list handed back.
 */
public class AuditoriaActivity extends BaseActivity implements View.OnClickListener {

    /**
     * listaAuditoria keeps the JSON text as received, so it is sent to the API and returned to the
     * caller unchanged. auditorias is its parsed form, used only for the count and the document
     * addresses.
     */
    private String cpf, email, listaAuditoria;
    private ClasseAuditoria[] auditorias;
    private AppCompatButton botaoConfirmar;
    private final Gson _gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception in the setup is only logged, so the steps after the failing one are
        // skipped.
        try {
            setContentView(R.layout.activity_auditoria);
            getWindow().setStatusBarColor(corPrimaria);

            cpf = getIntent().getStringExtra("cpfTemporario");
            email = getIntent().getStringExtra("emailTemporario");
            listaAuditoria = getIntent().getStringExtra("listaAuditoria");
            auditorias = _gson.fromJson(listaAuditoria, ClasseAuditoria[].class);

            Toolbar toolbar = findViewById(R.id.toolbar_modal);
            setSupportActionBar(toolbar);
            ((AppCompatTextView) findViewById(R.id.text_title_activity_modal)).setText("Auditoria");
            toolbar.setNavigationIcon(AppCompatResources.getDrawable(this, R.drawable.icone_voltar));
            toolbar.setNavigationOnClickListener(v -> onBackPressed());

            ((AppCompatTextView) findViewById(R.id.textoMensagemAuditoria)).setText(String.format(
                    "Olá, %s! Há %d documento(s) de auditoria pendente(s). Leia e confirme para continuar.",
                    UtilsMobile.refatorarPrimeiraLetraMaiuscula(getIntent().getStringExtra("nomeTemporario")), auditorias.length));

            // Each pending document gets its own entry, which opens that document.
            LinearLayoutCompat documentos = findViewById(R.id.linearDocumentosAuditoria);
            // Labels are numbered from one: with two audits the buttons read "Ver documento 1" and
            // "Ver documento 2".
            for (int i = 0; i < auditorias.length; i++) {
                AppCompatButton botao = (AppCompatButton) getLayoutInflater().inflate(R.layout.item_documento_auditoria, documentos, false);
                botao.setText(String.format("Ver documento %d", i + 1));
                // onClick uses this tag to tell a document button from the confirm button.
                botao.setTag(auditorias[i].getUrlDocumentoSGA());
                botao.setOnClickListener(this);
                documentos.addView(botao);
            }

            botaoConfirmar = findViewById(R.id.botaoConfirmarAuditoria);
            // mutate gives this button its own background drawable, so the tint does not reach
            // other views that share the same drawable resource.
            botaoConfirmar.getBackground().mutate().setTint(corPrimaria);
            botaoConfirmar.setOnClickListener(this);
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

    @Override
    public void onClick(View v) {
        try {
            // Document buttons carry a tag. ACTION_VIEW asks the system for an app that opens the
            // address, and if none exists, the thrown exception is logged by the catch below.
            if (v.getTag() != null) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) v.getTag())));
            } else if (v.getId() == botaoConfirmar.getId()) {
                confirmarAuditoria();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void confirmarAuditoria() {
        ClasseEntradaSessaoAplicativo sessaoAplicativo = new Globals(this).consultarEntradaSessaoAplicativo();
        sessaoAplicativo.setLogin(cpf);
        JsonObject corpo = new JsonObject();
        corpo.addProperty("Cpf", cpf);
        corpo.addProperty("Email", email);
        // parseString nests the list in the body as a JSON array rather than as an escaped string.
        corpo.add("ListaAuditorias", JsonParser.parseString(listaAuditoria));
        corpo.add("SessaoAplicativo", _gson.toJsonTree(sessaoAplicativo));
        // The progress stays until retornoAuditoria hides it when the answer arrives.
        mostrarProgress(R.id.progressViewPadrao);
        new LoginRepositorio(this).confirmarAuditoria(corpo.toString());
    }

    @Retorno
    public void retornoAuditoria(AuditoriaEvento evento) {
        esconderProgress(R.id.progressViewPadrao);
        try {
            // Errors are checked first: mensagemErro means the request failed. Otherwise the API's
            // Sucesso flag decides, and RetornoErro carries the reason when it is false.
            if (evento.mensagemErro != null) {
                UtilsMobile.mostrarAlertaComBotao("Oops..", evento.mensagemErro, null, this);
            } else if (evento.retornoAuditoria.get("Sucesso").getAsBoolean()) {
                // The login screen tries the login again when the list comes back.
                setResult(RESULT_OK, new Intent().putExtra("listaAuditoria", listaAuditoria));
                finish();
            } else {
                UtilsMobile.mostrarAlertaComBotao("Oops..", evento.retornoAuditoria.get("RetornoErro").getAsString(), null, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
