/*
 * Two-step password recovery, with one answer handler for both steps. solicitarCodigo sends only
 * the login. redefinirSenha sends the login, the six-character code and the new password. Both
 * answers arrive as RecuperarSenhaEvento, and _codigoEnviado tells which step a successful answer
 * belongs to. The first success reveals the code and password fields and disables the CPF field.
 * The second stores the authentication, the association code, the associate, the login and the
 * password in Globals, then finishes with RESULT_SENHA_RECUPERADA. _login, set in step one, is
 * reused in step two.
 */
package br.com.norvolin.moduloassociado.controllers;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Arrays;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.objetodominio.ClasseAssociado;
import br.com.norvolin.genericos.objetodominio.ClasseAutenticacaoExtra;
import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.moduloassociado.R;
import br.com.norvolin.moduloassociado.dto.ClasseAlterarSenhaDTO;
import br.com.norvolin.moduloassociado.repositorio.RepositorioAssociado;
import br.com.norvolin.moduloassociado.repositorio.evento.RecuperarSenhaEvento;

/**
 * Forgotten password, opened from the login. The associate gives the CPF/CNPJ, the association sends
 * a code to the associate's e-mail, and with that code a new password is set. The answer carries the
 * associate as the login's does: it is kept as the login keeps it and the screen returns
 * RESULT_SENHA_RECUPERADA, on which the login opens the home.
 */
public class RecuperarSenhaActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The opener compares against this value, 1.
     */
    private static final int RESULT_SENHA_RECUPERADA = 1;

    private TextInputEditText editTextCpfRecuperarSenha;
    private AppCompatButton botaoEnviarCodigoRecuperarSenha;
    private LinearLayoutCompat linearNovaSenhaRecuperarSenha;
    private AppCompatTextView textoCodigoEnviadoRecuperarSenha;
    private TextInputEditText editTextCodigoRecuperarSenha;
    private TextInputEditText editTextNovaSenhaRecuperarSenha;
    private TextInputEditText editTextConfirmarSenhaRecuperarSenha;
    private AppCompatButton botaoRedefinirSenha;

    private Globals _globals;
    private RepositorioAssociado _repositorioAssociado;
    private final Gson _gson = new Gson();
    /**
     * The stripped CPF/CNPJ accepted in step one. novaRequisicao puts it into both requests and it
     * is stored on success.
     */
    private String _login;
    /**
     * Kept from step two until its answer, which saves it into the associate and into Globals.
     */
    private String _novaSenha;
    /** Set once the code was sent: the next answer is the one of the new password. */
    private boolean _codigoEnviado = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recuperar_senha);
        getWindow().setStatusBarColor(corPrimaria);
        _globals = new Globals(this);
        _repositorioAssociado = new RepositorioAssociado(this);

        try {
            Toolbar toolbar = findViewById(R.id.toolbar_modal);
            ((AppCompatTextView) findViewById(R.id.text_title_activity_modal)).setText("Recuperar senha");
            toolbar.setNavigationIcon(AppCompatResources.getDrawable(this, R.drawable.icone_minimizar));
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
            findViewById(R.id.linearToolbarModal).setBackgroundColor(corPrimaria);

            editTextCpfRecuperarSenha = findViewById(R.id.editTextCpfRecuperarSenha);
            botaoEnviarCodigoRecuperarSenha = findViewById(R.id.botaoEnviarCodigoRecuperarSenha);
            linearNovaSenhaRecuperarSenha = findViewById(R.id.linearNovaSenhaRecuperarSenha);
            textoCodigoEnviadoRecuperarSenha = findViewById(R.id.textoCodigoEnviadoRecuperarSenha);
            editTextCodigoRecuperarSenha = findViewById(R.id.editTextCodigoRecuperarSenha);
            editTextNovaSenhaRecuperarSenha = findViewById(R.id.editTextNovaSenhaRecuperarSenha);
            editTextConfirmarSenhaRecuperarSenha = findViewById(R.id.editTextConfirmarSenhaRecuperarSenha);
            botaoRedefinirSenha = findViewById(R.id.botaoRedefinirSenha);

            // Prefilled with the stored login, which the user can change until the code has been
            // sent.
            editTextCpfRecuperarSenha.setText(_globals.consultarLogin());
            botaoEnviarCodigoRecuperarSenha.getBackground().mutate().setTint(corPrimaria);
            botaoRedefinirSenha.getBackground().mutate().setTint(corPrimaria);
            botaoEnviarCodigoRecuperarSenha.setOnClickListener(this);
            botaoRedefinirSenha.setOnClickListener(this);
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
    public void onBackPressed() {
        super.onBackPressed();
        // Plays a slide-down exit while this screen's own entry stays still.
        overridePendingTransition(R.anim.no_animation, R.anim.slide_down);
    }

    @Override
    public void onClick(View view) {
        try {
            // One listener serves both buttons. Exceptions are only logged.
            if (view.getId() == botaoEnviarCodigoRecuperarSenha.getId()) {
                solicitarCodigo();
            } else if (view.getId() == botaoRedefinirSenha.getId()) {
                redefinirSenha();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void solicitarCodigo() {
        // Special characters are removed, so a masked entry is checked and sent in its stripped
        // form.
        String login = UtilsMobile.removerCaracteresEspeciais(String.valueOf(editTextCpfRecuperarSenha.getText()));
        // A value valid as either a CPF or a CNPJ is accepted.
        if (!UtilsMobile.cpfValido(login) && !UtilsMobile.cnpjValido(login)) {
            editTextCpfRecuperarSenha.setError("Informe um CPF ou CNPJ válido.");
            return;
        }
        // Stored only after the check passes, so novaRequisicao reads a validated login.
        _login = login;
        ClasseAlterarSenhaDTO recuperarSenhaDTO = novaRequisicao();
        fecharTeclado();
        mostrarProgress(R.id.progressViewPadrao);
        _repositorioAssociado.solicitarRecuperacaoSenha(recuperarSenhaDTO);
    }

    private void redefinirSenha() {
        String codigo = String.valueOf(editTextCodigoRecuperarSenha.getText());
        String novaSenha = String.valueOf(editTextNovaSenhaRecuperarSenha.getText());
        // Only the length is checked. Exactly six characters of any kind pass, and 5 or 7 are
        // rejected.
        if (codigo.length() != 6) {
            editTextCodigoRecuperarSenha.setError("Informe o código de 6 dígitos recebido.");
            return;
        }
        if (TextUtils.isEmpty(novaSenha)) {
            editTextNovaSenhaRecuperarSenha.setError("Informe a nova senha.");
            return;
        }
        if (!novaSenha.equals(String.valueOf(editTextConfirmarSenhaRecuperarSenha.getText()))) {
            editTextConfirmarSenhaRecuperarSenha.setError("As senhas não conferem.");
            return;
        }
        // Saved before sending so gravarDadosAssociado can store it once the reset succeeds.
        _novaSenha = novaSenha;
        ClasseAlterarSenhaDTO recuperarSenhaDTO = novaRequisicao();
        // The code and new password are added only here. The step-one request carries neither.
        recuperarSenhaDTO.setCodigo(codigo);
        recuperarSenhaDTO.setNovaSenha(novaSenha);
        fecharTeclado();
        mostrarProgress(R.id.progressViewPadrao);
        _repositorioAssociado.recuperarSenha(recuperarSenhaDTO);
    }

    /**
     * Uses the default association code, unlike AlterarSenhaActivity, which sends the login's
     * association code.
     */
    private ClasseAlterarSenhaDTO novaRequisicao() {
        ClasseAlterarSenhaDTO recuperarSenhaDTO = new ClasseAlterarSenhaDTO();
        recuperarSenhaDTO.setCodigoAssociacao(_globals.consultarCodigoAssociacaoPadrao());
        recuperarSenhaDTO.setLogin(_login);
        recuperarSenhaDTO.setSessaoAplicativo(_globals.consultarEntradaSessaoAplicativo());
        return recuperarSenhaDTO;
    }

    @Retorno
    public void retornoRecuperarSenha(RecuperarSenhaEvento evento) {
        // Hidden first, so the progress view goes away for every answer of either step.
        esconderProgress(R.id.progressViewPadrao);
        try {
            if (evento.mensagemErro != null) {
                UtilsMobile.mostrarAlertaComBotao("Oops..", evento.mensagemErro, null, this);
            } else if (!evento.retornoRecuperarSenha.get("Sucesso").getAsBoolean()) {
                UtilsMobile.mostrarAlertaComBotao("Oops..", evento.retornoRecuperarSenha.get("RetornoErro").getAsString(), null, this);
            } else if (!_codigoEnviado) {
                _codigoEnviado = true;
                editTextCpfRecuperarSenha.setEnabled(false);
                botaoEnviarCodigoRecuperarSenha.setVisibility(View.GONE);
                textoCodigoEnviadoRecuperarSenha.setText(String.format("Enviamos um código de verificação para %s.",
                        evento.retornoRecuperarSenha.get("Destinatario").getAsString()));
                linearNovaSenhaRecuperarSenha.setVisibility(View.VISIBLE);
            } else {
                gravarDadosAssociado(evento.retornoRecuperarSenha);
                setResult(RESULT_SENHA_RECUPERADA);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Keeps the associate as the login does after its answer.
    private void gravarDadosAssociado(JsonObject retorno) {
        // Autenticacao_extra and CodigoAssociacao are stored before the associate is built.
        _globals.gravarAutenticacaoExtra(_gson.fromJson(retorno.get("Autenticacao_extra"), ClasseAutenticacaoExtra.class));
        _globals.gravarCodigoAssociacaoLoginUsuario(retorno.get("CodigoAssociacao").getAsInt());
        ClasseAssociado associado = _gson.fromJson(retorno.get("Associado"), ClasseAssociado.class);
        // Login and password come from this screen, not from the reply.
        associado.setLogin(_login);
        associado.setSenha(_novaSenha);
        // An explicit JSON null sets no list. Otherwise the array is decoded into ClasseVeiculo
        // objects and wrapped in a fixed-size list.
        if (retorno.get("ListaVeiculos").isJsonNull()) {
            associado.setListaVeiculos(null);
        } else {
            associado.setListaVeiculos(Arrays.asList(_gson.fromJson(retorno.get("ListaVeiculos"), ClasseVeiculo[].class)));
        }
        // Login and password are saved on their own as well as inside the stored associate.
        _globals.gravarLogin(_login);
        _globals.gravarSenha(_novaSenha);
        _globals.gravarDadosUsuario(associado);
    }
}
