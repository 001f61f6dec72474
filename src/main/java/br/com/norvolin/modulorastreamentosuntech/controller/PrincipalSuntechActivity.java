/*
 * Login screen for a vehicle tracking module. It reads a login and password, checks that both are
 * filled, and calls RepositorioSuntech.obterVeiculos with the password hashed by UtilsMobile.md5.
 * The reply comes back later as an EventoLoginSuntech handled by retornoFazerLogin, while the
 * activity is registered on BusProvider between onResume and onStop. On success, the vehicle
 * array, login and typed password are packed into a ConfiguracaoSuntechDTO and sent as JSON to
 * SelecaoPlacaSuntechActivity; on failure, saved credentials are cleared. When both credentials
 * are already stored, onCreate fills the fields and logs in without user action.
 */
package br.com.norvolin.modulorastreamentosuntech.controller;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.sessao.ControladorLogs;
import br.com.norvolin.genericos.sessao.UrlSessao;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulorastreamentosuntech.R;
import br.com.norvolin.modulorastreamentosuntech.dto.ConfiguracaoSuntechDTO;
import br.com.norvolin.modulorastreamentosuntech.eventos.EventoLoginSuntech;
import br.com.norvolin.modulorastreamentosuntech.objetodominio.DadosVeiculoSuntech;
import br.com.norvolin.modulorastreamentosuntech.repositorio.RepositorioSuntech;
import br.com.norvolin.modulorastreamentosuntech.utils.GlobalsSuntech;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;

public class PrincipalSuntechActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private AppCompatTextView txtTituloActivity;

    private TextInputEditText textoLoginSuntech;
    private TextInputEditText textoSenhaSuntech;
    private SwitchCompat switchLembrarSenhaSuntech;

    private AppCompatImageView iconeOlhoSenhaSuntech;
    private Drawable iconeOlho;
    /**
     * Starts false to match a hidden password, and is flipped on every tap of the eye icon.
     */
    private boolean senhaVisivel = false;

    private AppCompatButton botaoAcessarSuntech;
    private ConfiguracaoSuntechDTO configuracaoSuntechDTO;
    private Gson gson;
    private GlobalsSuntech globalsSuntech;
    private Globals globals;
    private RepositorioSuntech repositorioSuntech;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_principal_suntech);
            // corPrimaria and corSecundaria are not declared here, so they come from BaseActivity.
            getWindow().setStatusBarColor(corPrimaria);

            ControladorLogs.Companion.inicializar(this);
            ControladorLogs.Companion.gravarAcesso(UrlSessao.RastreamentoSuntech);

            // The order matters: views are found first, configurarComponentesTela then creates
            // globalsSuntech and repositorioSuntech, and only then can verificarUsuarioLogado use
            // them. One try covers all three, so an exception skips every later step.
            capturarComponentesTela();
            configurarComponentesTela();
            verificarUsuarioLogado();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void capturarComponentesTela() {
        try {
            toolbar = findViewById(R.id.toolbar_modal);
            textoLoginSuntech = findViewById(R.id.textoLoginSuntech);
            textoSenhaSuntech = findViewById(R.id.textoSenhaSuntech);
            txtTituloActivity = findViewById(R.id.text_title_activity_modal);
            switchLembrarSenhaSuntech = findViewById(R.id.switchLembrarSenhaSuntech);
            iconeOlhoSenhaSuntech = findViewById(R.id.iconeOlhoSenhaSuntech);
            botaoAcessarSuntech = findViewById(R.id.botaoAcessarSuntech);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void configurarComponentesTela() {
        try {
            // Runs before the styling and listeners so the helpers exist before any click or
            // auto-login can reach fazerLogin.
            inicializarVariaveis();
            configurarToolbar();
            configurarOnClickListeners();

            toolbar.setBackgroundColor(corPrimaria);
            findViewById(R.id.linearToolbarModal).setBackgroundColor(corPrimaria);

            // mutate() gives this view its own drawable copy, so the tint does not leak to other
            // views that share the same resource.
            botaoAcessarSuntech.getBackground().mutate().setTint(corPrimaria);

            iconeOlhoSenhaSuntech.getDrawable().mutate().setTint(corSecundaria);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void inicializarVariaveis() {
        try {
            gson = new Gson();
            globals = new Globals(this);
            configuracaoSuntechDTO = new ConfiguracaoSuntechDTO();
            globalsSuntech = new GlobalsSuntech(this);
            // The repository gets the URL and key of the tracking module from the association
            // data. If that lookup throws, the exception is only printed and repositorioSuntech
            // stays null.
            repositorioSuntech = new RepositorioSuntech(
                    this,
                    globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_RASTREAMENTO().Url,
                    globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_RASTREAMENTO().Key);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void configurarToolbar() {
        try {
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_voltar));
            txtTituloActivity.setText("Acesso Rastreamento");
            toolbar.setNavigationOnClickListener(view -> onBackPressed());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void configurarOnClickListeners() {
        try {
            botaoAcessarSuntech.setOnClickListener(this);
            iconeOlhoSenhaSuntech.setOnClickListener(this);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void verificarUsuarioLogado() {
        try {
            // Auto-login needs both stored values to be non-null and non-empty. For example, a
            // stored user "abc" with an empty password skips it. The progress view is shown here
            // because fazerLogin only hides it when validation fails; otherwise retornoFazerLogin
            // hides it.
            if (globalsSuntech.consultarUsuario() != null && !globalsSuntech.consultarUsuario().equals("") && globalsSuntech.consultarSenha() != null && !globalsSuntech.consultarSenha().equals("")) {
                mostrarProgress(R.id.progressViewPadrao);
                textoSenhaSuntech.setText(globalsSuntech.consultarSenha());
                textoLoginSuntech.setText(globalsSuntech.consultarUsuario());
                // Checking the switch means a successful auto-login saves the same credentials
                // again in salvarDadosDeAcesso.
                switchLembrarSenhaSuntech.setChecked(true);
                fazerLogin();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void alterarVisibilidadeSenha() {
        try {
            // The flag is flipped before it is applied, so the first tap shows the password and
            // the second hides it again.
            senhaVisivel = !senhaVisivel;

            if (senhaVisivel) {
                alterarParaVisivel();

            } else {
                alterarParaNaoVisivel();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, "Erro ao alternar visibilidade do campo senha.", Toast.LENGTH_LONG).show();
        }
    }

    private void alterarParaVisivel() {
        try {
            // A null transformation method shows the raw text of the field.
            textoSenhaSuntech.setTransformationMethod(null);
            iconeOlho = ContextCompat.getDrawable(getApplicationContext(), R.drawable.icone_senha_visivel);
            iconeOlhoSenhaSuntech.setImageDrawable(iconeOlho);
            // The newly loaded drawable has no tint, so the secondary color is applied to it
            // again.
            iconeOlhoSenhaSuntech.getDrawable().mutate().setTint(corSecundaria);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void alterarParaNaoVisivel() {
        try {
            // The shared PasswordTransformationMethod instance masks the characters again.
            textoSenhaSuntech.setTransformationMethod(PasswordTransformationMethod.getInstance());
            iconeOlho = ContextCompat.getDrawable(getApplicationContext(), R.drawable.icone_senha_invisivel);
            iconeOlhoSenhaSuntech.setImageDrawable(iconeOlho);
            iconeOlhoSenhaSuntech.getDrawable().mutate().setTint(corSecundaria);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void fazerLogin() {
        try {
            // The call only starts the request, and the result arrives as an event. The server
            // gets the md5 of the password, not the typed text. When validation fails, no event
            // will come, so the progress view is hidden here.
            if (validarDadosLogin()) {
                repositorioSuntech.obterVeiculos(
                        textoLoginSuntech.getText().toString(),
                        UtilsMobile.md5(textoSenhaSuntech.getText().toString())
                );
            } else {
                esconderProgress(R.id.progressViewPadrao);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Retorno
    public void retornoFazerLogin(EventoLoginSuntech evento) {
        // Hidden before the try, so the spinner goes away even if reading the JSON throws.
        esconderProgress(R.id.progressViewPadrao);
        try {
            // There are three cases. If an error message is present, it is shown and saved
            // credentials are cleared; retornoLogin is never read, because mensagemErro is tested
            // first. If there is no error and "success" is true, credentials may be saved and the
            // vehicle screen opens. If there is no error and "success" is false, the server's
            // "msg" is shown and saved credentials are cleared.
            if (evento.mensagemErro != null || evento.retornoLogin.get("success").getAsBoolean()) {
                if (evento.mensagemErro == null) {
                    if (switchLembrarSenhaSuntech.isChecked()) {
                        salvarDadosDeAcesso();
                    }
                    preencherConfiguracaoSuntechDTO(evento);
                } else {
                    Toast.makeText(this, evento.mensagemErro, Toast.LENGTH_LONG).show();
                    globalsSuntech.limparRegistrosSalvos();
                }
            } else {
                Toast.makeText(this, evento.retornoLogin.get("msg").getAsString(), Toast.LENGTH_LONG).show();
                globalsSuntech.limparRegistrosSalvos();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void preencherConfiguracaoSuntechDTO(EventoLoginSuntech evento) {
        try {
            // The "data" JSON array becomes a DadosVeiculoSuntech[]. The DTO keeps the typed
            // password, not the md5 hash sent to the repository.
            configuracaoSuntechDTO.setListaDeVeiculosSuntech(gson.fromJson(evento.retornoLogin.get("data").getAsJsonArray(), DadosVeiculoSuntech[].class));
            configuracaoSuntechDTO.setUsuario(textoLoginSuntech.getText().toString());
            configuracaoSuntechDTO.setSenha(textoSenhaSuntech.getText().toString());
            abrirTelaSelecaoDePlacas();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void salvarDadosDeAcesso() {
        try {
            // Runs only when the switch is on. These are the values that verificarUsuarioLogado
            // reads back on the next start.
            globalsSuntech.gravarUsuario(textoLoginSuntech.getText().toString());
            globalsSuntech.gravarSenha(textoSenhaSuntech.getText().toString());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void abrirTelaSelecaoDePlacas() {
        try {
            Intent intent = new Intent(this, SelecaoPlacaSuntechActivity.class);
            intent.putExtra("configuracaoSuntechDTO", gson.toJson(configuracaoSuntechDTO));
            // Request code 1 is passed, but onActivityResult tests only the result code.
            startActivityForResult(intent, 1);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private boolean validarDadosLogin() {
        boolean dadosValidos = true;
        try {
            // The login is checked before the password, so only one toast appears and focus moves
            // to the first empty field. For example, if both are empty, only the login message
            // shows.
            if (textoLoginSuntech.getText().toString() == null || textoLoginSuntech.getText().toString().isEmpty()) {
                Toast.makeText(this, "Por favor inserir login!", Toast.LENGTH_LONG).show();
                textoLoginSuntech.requestFocus();
                dadosValidos = false;
            } else if (textoSenhaSuntech.getText().toString() == null || textoSenhaSuntech.getText().toString().isEmpty()) {
                Toast.makeText(this, "Por favor inserir  senha!", Toast.LENGTH_LONG).show();
                textoSenhaSuntech.requestFocus();
                dadosValidos = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return dadosValidos;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SelecaoPlacaSuntechActivity sets result code 1 on each of its back-press exits, so
        // leaving the vehicle list also closes this login screen.
        if (resultCode == 1) {
            onBackPressed();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registering on resume lets the pending login reply reach retornoFazerLogin. onStop
        // removes the registration.
        BusProvider.registrar(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            BusProvider.desRegistrar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            int viewId = view.getId();
            // The two checks are separate ifs compared against the clicked view's id.
            if (botaoAcessarSuntech.getId() == viewId) {
                // The progress view is shown before fazerLogin, which hides it again if validation
                // fails.
                mostrarProgress(R.id.progressViewPadrao);
                fazerLogin();
            }
            if (iconeOlhoSenhaSuntech.getId() == viewId) {
                alterarVisibilidadeSenha();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
