/*
 * Sets a new password for the logged-in associate. alterarSenha checks that the entry is non-empty
 * and matches its confirmation. It then sends the stored login and current password, the
 * ValidacaoSMS value from the intent and the app session. retornoAlterarSenha handles the answer.
 * The typed password waits in _novaSenha between request and answer, and reaches Globals only when
 * Sucesso is true, so any failure leaves the stored password as it was.
 */
package br.com.norvolin.moduloassociado.controllers;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.moduloassociado.R;
import br.com.norvolin.moduloassociado.dto.ClasseAlterarSenhaDTO;
import br.com.norvolin.moduloassociado.repositorio.RepositorioAssociado;
import br.com.norvolin.moduloassociado.repositorio.evento.AlterarSenhaEvento;

/**
 * New password for the logged-in associate, opened from the login once the code sent by SMS or
 * e-mail was confirmed ("ValidacaoSMS"). The stored password goes as the current one; on success the
 * new one is kept and the screen returns RESULT_SENHA_ALTERADA, on which the login opens the home.
 */
public class AlterarSenhaActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The opener reads this result code, so the value 1 must match what it checks.
     */
    private static final int RESULT_SENHA_ALTERADA = 1;

    private TextInputEditText editTextNovaSenha;
    private TextInputEditText editTextConfirmarNovaSenha;
    private AppCompatButton botaoAlterarSenha;

    private Globals _globals;
    private RepositorioAssociado _repositorioAssociado;
    /**
     * Defaults to 0 when the intent has no "ValidacaoSMS" extra. It is sent as given.
     */
    private int _validacaoSMS;
    /**
     * Holds the validated password from the moment it is sent until the answer, which is the only
     * place it is written.
     */
    private String _novaSenha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alterar_senha);
        getWindow().setStatusBarColor(corPrimaria);
        _globals = new Globals(this);
        _repositorioAssociado = new RepositorioAssociado(this);
        _validacaoSMS = getIntent().getIntExtra("ValidacaoSMS", 0);

        try {
            Toolbar toolbar = findViewById(R.id.toolbar_modal);
            ((AppCompatTextView) findViewById(R.id.text_title_activity_modal)).setText("Alterar senha");
            toolbar.setNavigationIcon(AppCompatResources.getDrawable(this, R.drawable.icone_voltar));
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
            findViewById(R.id.linearToolbarModal).setBackgroundColor(corPrimaria);

            editTextNovaSenha = findViewById(R.id.editTextNovaSenha);
            editTextConfirmarNovaSenha = findViewById(R.id.editTextConfirmarNovaSenha);
            botaoAlterarSenha = findViewById(R.id.botaoAlterarSenha);
            botaoAlterarSenha.getBackground().mutate().setTint(corPrimaria);
            botaoAlterarSenha.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the release in onStop, around the time retornoAlterarSenha is meant to
        // receive answers.
        BusProvider.registrar(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BusProvider.desRegistrar();
    }

    @Override
    public void onClick(View view) {
        try {
            // Only the one button is handled. Any exception is logged and the screen stays as it
            // is.
            if (view.getId() == botaoAlterarSenha.getId()) {
                alterarSenha();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void alterarSenha() {
        String novaSenha = String.valueOf(editTextNovaSenha.getText());
        if (TextUtils.isEmpty(novaSenha)) {
            editTextNovaSenha.setError("Informe a nova senha.");
            return;
        }
        // The comparison is exact, so any difference in case or spaces counts as a mismatch.
        if (!novaSenha.equals(String.valueOf(editTextConfirmarNovaSenha.getText()))) {
            editTextConfirmarNovaSenha.setError("As senhas não conferem.");
            return;
        }
        fecharTeclado();
        mostrarProgress(R.id.progressViewPadrao);
        // Assigned only after both checks pass.
        _novaSenha = novaSenha;

        ClasseAlterarSenhaDTO alterarSenhaDTO = new ClasseAlterarSenhaDTO();
        alterarSenhaDTO.setCodigoAssociacao(_globals.consultarCodigoAssociacaoLoginUsuario());
        alterarSenhaDTO.setLogin(_globals.consultarLogin());
        // The current password is the one stored in Globals, not one typed on this screen.
        alterarSenhaDTO.setSenhaAtual(_globals.consultarSenha());
        alterarSenhaDTO.setNovaSenha(novaSenha);
        alterarSenhaDTO.setValidacaoSMS(_validacaoSMS);
        alterarSenhaDTO.setSessaoAplicativo(_globals.consultarEntradaSessaoAplicativo());
        _repositorioAssociado.alterarSenha(alterarSenhaDTO);
    }

    @Retorno
    public void retornoAlterarSenha(AlterarSenhaEvento evento) {
        // Hidden first, so the progress view goes away on every outcome.
        esconderProgress(R.id.progressViewPadrao);
        try {
            // A transport error is shown alone, and retornoAlterarSenha is not read.
            if (evento.mensagemErro != null) {
                UtilsMobile.mostrarAlertaComBotao("Oops..", evento.mensagemErro, null, this);
            } else if (evento.retornoAlterarSenha.get("Sucesso").getAsBoolean()) {
                _globals.gravarSenha(_novaSenha);
                Toast.makeText(this, "Senha alterada com sucesso!", Toast.LENGTH_SHORT).show();
                // The result is set before finish so the opener receives it.
                setResult(RESULT_SENHA_ALTERADA);
                finish();
            } else {
                // On a refusal the API's RetornoErro is shown and the screen stays open for
                // another try.
                UtilsMobile.mostrarAlertaComBotao("Oops..", evento.retornoAlterarSenha.get("RetornoErro").getAsString(), null, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
