/*
 * Login screen for the tracking module. It takes a user and password, or fills them in from stored
 * values when automatic login is on, sends them through RepositorioLogica and, on a valid token,
 * opens PrincipalLogicaActivity for vehicle selection. The configuration in the
 * "classeConfiguracaoLogica" extra supplies both the repository link and the integration token.
 * The same ClasseRastreamentoLogica later carries the token to the next screen. The activity
 * registers on BusProvider between onStart and onStop, and retornoAutenticacao handles the answer
 * to each request.
 */
package br.com.norvolin.modulorastreamentologica.controllers.login;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.sessao.ControladorLogs;
import br.com.norvolin.genericos.sessao.UrlSessao;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulorastreamentologica.R;
import br.com.norvolin.modulorastreamentologica.controllers.principal.PrincipalLogicaActivity;
import br.com.norvolin.modulorastreamentologica.databinding.ActivityLoginLogicaBinding;
import br.com.norvolin.modulorastreamentologica.dto.ClasseConfiguracaoLogica;
import br.com.norvolin.modulorastreamentologica.dto.ClasseRastreamentoLogica;
import br.com.norvolin.modulorastreamentologica.eventos.EventoAutenticacaoLogica;
import br.com.norvolin.modulorastreamentologica.repositorio.RepositorioLogica;
import br.com.norvolin.modulorastreamentologica.utils.GlobalsLogica;
import br.com.norvolin.modulorastreamentologica.utils.UtilsLogicaKt;

import java.util.HashMap;
import java.util.Objects;

public class LoginLogicaActivity extends BaseActivity implements View.OnClickListener {

    private ActivityLoginLogicaBinding binding;
    private GlobalsLogica globalsLogica;
    /**
     * Built in onCreate and kept for the activity's life. It receives the configuration once there
     * and the token after each successful login, and it is the object passed to the next screen.
     */
    private ClasseRastreamentoLogica classeRastreamentoLogica;
    private RepositorioLogica repositorioLogica;
    /**
     * Tracks whether the password field shows plain text; only alterarVisibilidadeSenha flips it.
     */
    private boolean senhaVisivel = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {

            super.onCreate(savedInstanceState);
            binding = ActivityLoginLogicaBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());

            // corPrimaria, like corSecundaria used below, is inherited from BaseActivity.
            getWindow().setStatusBarColor(corPrimaria);

            globalsLogica = new GlobalsLogica(this);

            classeRastreamentoLogica = new ClasseRastreamentoLogica();

            // The extra must be read before the repository is created, because the repository is
            // built from the configuration's link.
            if (getIntent().hasExtra("classeConfiguracaoLogica")) {
                classeRastreamentoLogica.setClasseConfiguracaoLogica(((ClasseConfiguracaoLogica) getIntent().getSerializableExtra("classeConfiguracaoLogica")));
            }

            repositorioLogica = new RepositorioLogica(this, classeRastreamentoLogica.getClasseConfiguracaoLogica().getLink());

            configurarLayout();

            ControladorLogs.Companion.inicializar(this);
            ControladorLogs.Companion.gravarAcesso(UrlSessao.RastreamentoLogica);

            // Runs last, since automatic login needs the bound views, the configuration and the
            // repository set up above.
            verificarUsuarioLogado();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        try {
            super.onStart();
            // Paired with desRegistrar in onStop, so the activity is registered only while it is
            // started.
            BusProvider.registrar(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
            BusProvider.desRegistrar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {

            super.onBackPressed();
            finish();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        try {

            super.onActivityResult(requestCode, resultCode, data);

            // Only the result code is examined, and the request code from abrirEtapaSelecaoVeiculo
            // is not checked, so any child activity returning RESULT_SAIR closes this screen.
            switch (resultCode) {
                case UtilsLogicaKt.RESULT_SAIR:
                    finish();
                    break;
                // Resets the form to a blank, masked, not-remembered state so the user can log in
                // again.
                case UtilsLogicaKt.RESULT_REFAZER_LOGIN:

                    binding.textoLogin.setText("");
                    binding.textoSenha.setText("");

                    // With the switch off, the next successful login does not save credentials
                    // unless the user turns it back on.
                    binding.switchLembrarSenha.setChecked(false);

                    binding.textoSenha.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    binding.iconeOlhoSenhaLogica.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icone_senha_invisivel));
                    binding.iconeOlhoSenhaLogica.getDrawable().mutate().setTint(corSecundaria);

                    if (getCurrentFocus() != null)
                        getCurrentFocus().clearFocus();

                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configurarLayout() {
        try {

            Toolbar toolbar = findViewById(R.id.toolbar_modal);

            AppCompatTextView textoTituloActivity = findViewById(R.id.text_title_activity_modal);
            textoTituloActivity.setText(getString(R.string.titulo_login));

            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.icone_minimizar, null));
            // The navigation icon goes through onBackPressed, which closes this screen.
            toolbar.setNavigationOnClickListener(view -> onBackPressed());
            toolbar.setBackgroundColor(corPrimaria);

            LinearLayoutCompat linearToolbarModal = findViewById(R.id.linearToolbarModal);
            linearToolbarModal.setBackgroundColor(corPrimaria);

            binding.iconeOlhoSenhaLogica.setColorFilter(corSecundaria);
            // mutate() keeps the tint from reaching other views that share the button background.
            binding.botaoAcessoLogica.getBackground().mutate().setTint(corPrimaria);
            binding.textoLembrarLogin.setTextColor(corPrimaria);

            binding.iconeOlhoSenhaLogica.setOnClickListener(this);
            binding.botaoAcessoLogica.setOnClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void verificarUsuarioLogado() {
        try {

            // With automatic login on, the stored values are put in the fields and sent at once,
            // skipping validarCampos.
            if (globalsLogica.isLoginAutomatico()) {

                String login = globalsLogica.consultarLoginLogica();
                String senha = globalsLogica.consultarSenhaLogica();

                // Turning the switch on makes retornoAutenticacao save the same credentials again
                // after success.
                binding.switchLembrarSenha.setChecked(true);
                binding.textoLogin.setText(login);
                binding.textoSenha.setText(senha);

                autenticarUsuario(login, senha);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void autenticarUsuario(String CPFOuCNPJ, String senha) {
        try {

            // The progress view shown here is hidden in retornoAutenticacao, or in the catch below
            // if sending fails.
            mostrarProgress(R.id.progressViewPadrao);

            HashMap<String, String> params = new HashMap<>();
            params.put("usuario", CPFOuCNPJ);
            params.put("senha", senha);
            // The token comes from the configuration set in onCreate.
            params.put("tokenIntegracao", classeRastreamentoLogica.getClasseConfiguracaoLogica().getToken());

            repositorioLogica.autenticarUsuarioLogica(params);

        } catch (Exception e) {
            esconderProgress(R.id.progressViewPadrao);
            e.printStackTrace();
        }
    }

    /**
     * Handles the login answer. A non-null mensagem is an error reported without a response body;
     * otherwise the JSON needs "logado" true and a non-empty "token". For example, {logado: true,
     * token: ""} shows an alert and stays on this screen, and {logado: false, mensagem: "X"} shows
     * X.
     */
    @Retorno
    public void retornoAutenticacao(EventoAutenticacaoLogica evento) {

        // Hidden before any branch so every outcome, including the early return and the catch,
        // leaves the progress view closed.
        esconderProgress(R.id.progressViewPadrao);

        try {

            if (evento.mensagem == null) {

                boolean isJsonValido = evento.retornoLogin.get("logado") != null && evento.retornoLogin.get("logado").getAsBoolean();

                if (isJsonValido) {

                    String token = evento.retornoLogin.get("token") != null ? evento.retornoLogin.get("token").getAsString() : "";

                    if (TextUtils.isEmpty(token)) {
                        UtilsMobile.mostrarAlertaTemporario(0, "Não foi possível realizar login, tente novamente.", this);
                        return;
                    }

                    classeRastreamentoLogica.setToken(token);

                    // Credentials are saved only when the switch is on, using the text currently
                    // in the fields.
                    if (binding.switchLembrarSenha.isChecked()) {
                        globalsLogica.gravarLoginLogica(binding.textoLogin.getText().toString());
                        globalsLogica.gravarSenhaLogica(binding.textoSenha.getText().toString());
                    }

                    abrirEtapaSelecaoVeiculo();

                } else {
                    // A missing "mensagem" throws and lands in the catch, which shows the generic
                    // dialog.
                    String mensagem = evento.retornoLogin.get("mensagem").getAsString();
                    UtilsMobile.mostrarAlertaTemporario(0, mensagem, this);
                }

            } else {
                UtilsMobile.mostrarAlertaTemporario(0, evento.mensagem, this);
            }

        } catch (Exception e) {
            e.printStackTrace();
            UtilsMobile.mostrarAlertaComBotao("Oops..", "Não foi possível realizar login, tente novamente", null, this);
        }
    }

    private void alterarVisibilidadeSenha() {
        try {

            // The flag is flipped first and then decides both the field's masking and the eye
            // icon.
            this.senhaVisivel = !this.senhaVisivel;

            if (this.senhaVisivel) {

                // A null transformation shows the password as typed.
                binding.textoSenha.setTransformationMethod(null);

                Drawable iconeSenhaVisivel = ContextCompat.getDrawable(getApplicationContext(), R.drawable.icone_senha_visivel);
                binding.iconeOlhoSenhaLogica.setImageDrawable(iconeSenhaVisivel);
                binding.iconeOlhoSenhaLogica.setColorFilter(corSecundaria);
            } else {

                binding.textoSenha.setTransformationMethod(PasswordTransformationMethod.getInstance());

                Drawable iconeSenhaInvisivel = ContextCompat.getDrawable(getApplicationContext(), R.drawable.icone_senha_invisivel);
                binding.iconeOlhoSenhaLogica.setImageDrawable(iconeSenhaInvisivel);
                binding.iconeOlhoSenhaLogica.setColorFilter(corSecundaria);

            }

        } catch (Exception e) {
            e.printStackTrace();
            UtilsMobile.mostrarAlertaTemporario(0, "Não foi possível alternar a visibilidade do campo senha.", this);
        }
    }

    private boolean validarCampos() {
        try {

            // Login is checked before password, so at most one alert appears per attempt.
            if (TextUtils.isEmpty(binding.textoLogin.getText())) {
                UtilsMobile.mostrarAlertaTemporario(0, "Favor preencher o campo usuário.", this);
                return false;
            } else if (TextUtils.isEmpty(binding.textoSenha.getText())) {
                UtilsMobile.mostrarAlertaTemporario(0, "Favor preencher o campo senha.", this);
                return false;
            }

            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only when the checks throw, which counts as invalid.
        return false;

    }

    private void abrirEtapaSelecaoVeiculo() {
        try {

            Intent intent = new Intent(this, PrincipalLogicaActivity.class);
            intent.putExtra("classeRastreamentoLogica", classeRastreamentoLogica);
            // Request code 1. onActivityResult handles the returned result by its result code
            // alone.
            startActivityForResult(intent, 1);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {

            int idViewClicado = v.getId();

            // The access button and the eye icon both use this activity as their click listener,
            // so the view id decides which action runs.
            if (idViewClicado == binding.botaoAcessoLogica.getId()) {
                if (validarCampos())
                    autenticarUsuario(Objects.requireNonNull(binding.textoLogin.getText()).toString(), Objects.requireNonNull(binding.textoSenha.getText()).toString());
            } else if (idViewClicado == binding.iconeOlhoSenhaLogica.getId()) {
                alterarVisibilidadeSenha();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
