/*
 * Runs the login screen: it checks the typed CPF/CNPJ and password, sends them as JSON through
 * LoginRepositorio, and handles the answer in the @Retorno methods, which are tied to the bus
 * registration done in onStart and undone in onStop. Setup is a chain in which each configurar
 * step calls the next at its end: onCreate, capturarComponentesTela, configurarComponentesTela,
 * configurarSelecaoDeBase, configurarConstraintPrecisaDeAjuda, configurarCamposDeTexto,
 * configurarLayoutPorIdTelaLogin and verificarUsuarioLogado. An exception in one step is only
 * printed, so every later step is skipped. A successful login opens AuditoriaActivity when audits
 * are pending. Otherwise it stores the associate and opens PrincipalActivity, or, when login and
 * password are equal, may first require a six-digit code sent by SMS or e-mail. The fields _login,
 * _senha, _codigoAssociacao and valorRandomicoSMSEmail carry state between the request and its
 * asynchronous answer.
 */
package br.com.norvolin.modulologin.controllers;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.dto.ClasseLoginDTO;
import br.com.norvolin.genericos.objetodominio.ClasseAssociado;
import br.com.norvolin.genericos.objetodominio.ClasseAuditoria;
import br.com.norvolin.genericos.objetodominio.ClasseAutenticacaoExtra;
import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;
import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Localizacao;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.moduloassociacao.repositorio.RepositorioAssociacao;
import br.com.norvolin.moduloassociado.controllers.AlterarSenhaActivity;
import br.com.norvolin.moduloassociado.controllers.RecuperarSenhaActivity;
import br.com.norvolin.moduloassociado.dto.ClasseEnviarSenhaEmailDTO;
import br.com.norvolin.moduloassociado.dto.ClasseEnviarSenhaSmsDTO;
import br.com.norvolin.moduloassociado.repositorio.RepositorioAssociado;
import br.com.norvolin.moduloassociado.repositorio.evento.AlterarSenhaEmailEvento;
import br.com.norvolin.moduloassociado.repositorio.evento.AlterarSenhaSMSEvento;
import br.com.norvolin.modulologin.R;
import br.com.norvolin.modulologin.adapter.InterfaceSelecaoDeBase;
import br.com.norvolin.modulologin.databinding.DialogAtualizacaoAplicativoBinding;
import br.com.norvolin.modulologin.repositorio.LoginRepositorio;
import br.com.norvolin.modulologin.repositorio.evento.LoginEvento;
import br.com.norvolin.moduloprincipal.controllers.PrincipalActivity;
import br.com.norvolin.modulopushnotification.dto.ClasseEntradaTokenPush;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Random;

/**
 * Handles clicks from its own views through onClick, and takes a base picked elsewhere through
 * selecionarBase. corPrimaria, corSecundaria, mostrarProgress, esconderProgress,
 * mostrarAlertaTemporario and fecharTeclado are not declared in this class, so they come from
 * BaseActivity.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
        InterfaceSelecaoDeBase {

    private LoginRepositorio _loginRepositorio;
    private Gson _gson;
    private RepositorioAssociado _repositorioAssociado;
    private TextInputEditText editTextLogin, editTextSenha;
    private ConstraintLayout constraintLayoutLogin, constraintSelecaoDeBase,
            constraintLayoutSuperiorLogoSelecaoBase, constraintPrecisaDeAjuda;
    private AppCompatTextView textViewRecuperarSenha, textViewPrecisaDeAjuda,
            textViewDescricaoBaseSelecionada, textoBaseSelecionada,
            textoTrocarBase;
    /**
     * _login and _senha hold the credentials of the request in flight. validarCampos fills them
     * from the text fields, gravarDadosAssociado stores them, and abrirModuloPrincipal clears
     * them. telefoneCelularComMascara is the masked number chosen in the option modal and is later
     * shown in the code modal.
     */
    private String _login = "", _senha = "", telefoneCelularComMascara;
    /**
     * -1 means no association chosen yet. validarCampos refuses any value of zero or below, so a
     * real code must come from Globals, the selection screen or selecionarBase.
     */
    private int _codigoAssociacao = -1;
    private AppCompatButton botaoVoltarLogin, botaoLogarAplicativo;
    private AppCompatImageView iconeAlternarVisibilidadeSenha,
            iconePrecisaDeAjudaLogin, imageViewLogoAssociacao;
    private boolean senhaVisivel = false;
    private RepositorioAssociacao _repositorioAssociacao;
    private List<ClasseVeiculo> listaVeiculos;
    private ClasseAssociado _dadosAssociado;
    private Globals _globals;
    /**
     * Request codes used by onActivityResult to tell the two screens apart. The recovery and
     * change-password screens are started with the literal code 1 instead.
     */
    private static final int REQUEST_CODE_AUDITORIA = 45;
    private static final int REQUEST_CODE_SELECAO_BASE = 50;
    /**
     * Keeps the last login response so that its Associado fields can be read when audits are
     * pending.
     */
    private JsonObject retornoDadosAssociado;
    /**
     * Index into the CODIGO_ASSOCIACAO resource array for automatic retries. It is increased on
     * each refused login and set back to 0 once the array is used up.
     */
    private int tentativaLogin = 0;
    /**
     * atualizarAplicativo becomes true once the server reports an outdated version. From then on
     * the login button opens the update dialog instead of sending the login. The other three flags
     * are read from boolean resources in configurarComponentesTela.
     */
    private boolean atualizarAplicativo = false, _tentativaLoginAutomatica,
            _utilizaAcessoSemLogin, _selecaoDeBase;
    /**
     * Six-digit code made by gerarCodigoRandomico. The same value is sent by SMS or e-mail and
     * later compared by validarNumeroSMSEmail, so it must not change between sending and
     * confirming, except through the resend button.
     */
    private int valorRandomicoSMSEmail;
    private Localizacao localizacao;
    /**
     * Kinds of contact passed to mostrarAlertaAlteracaoSenhaCodigoRecebido. They decide the
     * message text and which send method the resend button calls.
     */
    private static final int TELEFONE = 1;
    private static final int EMAIL = 2;
    /**
     * finalCelular and finalCelularAux keep the last two digits of each phone for the masked
     * labels. emailRefatorado is the masked e-mail shown after sending. telefoneCelularEscolhido
     * is the full number reused by the resend button.
     */
    private String finalCelular = "", finalCelularAux = "", emailRefatorado = "", telefoneCelularEscolhido = "";
    /**
     * The two overlay views are kept in fields so that the send methods and button handlers can
     * remove them from constraintLayoutLogin later.
     */
    private View modalAlertaSelecaoOpcao,
            modalAlertaValidacaoCodigoRecebido;
    /**
     * Loaded from resources only when base selection is enabled. They stay null otherwise, so any
     * code that indexes them needs _selecaoDeBase to be true.
     */
    private int[] arrayCodigoDaBase;
    private String[] arrayNomeDaBase;
    private AppCompatButton botaoEnviarCodigoNovamente;
    /**
     * Layout variant from the association data. The values 2 and 4 give the coloured full-screen
     * style in configurarLayoutPorIdTelaLogin, and any other value gives the white one.
     */
    private int idLayoutLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Window features must be requested before setContentView, so this comes first.
            // Globals is then created early because the layout variant is read from it.
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
            _globals = new Globals(this);
            idLayoutLogin = _globals.consultarDadosAssociacao().getIdLayoutLogin();
            setContentView(R.layout.activity_login);

            _gson = new Gson();
            _loginRepositorio = new LoginRepositorio(this);
            _repositorioAssociado = new RepositorioAssociado(this);
            _repositorioAssociacao = new RepositorioAssociacao(this);
            localizacao = new Localizacao(this);

            // Starts the setup chain. The views only exist after setContentView above, so this
            // call must stay after it.
            capturarComponentesTela();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        try {
            super.onStart();
            // Registers this activity on the bus so the @Retorno methods receive repository
            // events. Location is requested only when isPermissoesValidasEGpsAtivo reports that
            // both permission and GPS are available.
            BusProvider.registrar(this);

            if (isPermissoesValidasEGpsAtivo()) {
                localizacao.solicitarLocalizacao();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
            // Undoes what onStart set up, so location updates and bus events stop while the screen
            // is not visible.
            localizacao.pararSolicitacaoLocalizacao();
            BusProvider.desRegistrar();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up every view used later and then continues the chain. Every view field used by later
     * steps is assigned here.
     */
    public void capturarComponentesTela() {
        try {
            constraintLayoutLogin = (ConstraintLayout) findViewById(R.id.constraintLayoutLogin);
            botaoVoltarLogin = (AppCompatButton) findViewById(R.id.botaoVoltarLogin);
            textViewDescricaoBaseSelecionada = (AppCompatTextView) findViewById(R.id.textViewDescricaoBaseSelecionada);
            constraintSelecaoDeBase = (ConstraintLayout) findViewById(R.id.constraintSelecaoDeBase);
            constraintPrecisaDeAjuda = (ConstraintLayout) findViewById(R.id.constraintPrecisaDeAjudaLogin);
            textViewPrecisaDeAjuda = (AppCompatTextView) findViewById(R.id.textViewPrecisaDeAjuda);
            editTextLogin = (TextInputEditText) findViewById(R.id.editTextLogin);
            editTextSenha = (TextInputEditText) findViewById(R.id.editTextSenha);
            botaoLogarAplicativo = (AppCompatButton) findViewById(R.id.botaoLogarAplicativo);
            textViewRecuperarSenha = (AppCompatTextView) findViewById(R.id.textViewRecuperarSenha);
            iconeAlternarVisibilidadeSenha = (AppCompatImageView) findViewById(R.id.iconeAlterarVisibilidadeSenhaLogin);
            iconePrecisaDeAjudaLogin = (AppCompatImageView) findViewById(R.id.iconePrecisaDeAjudaLogin);
            constraintLayoutSuperiorLogoSelecaoBase = (ConstraintLayout) findViewById(R.id.constraintLayoutSuperiorLogoSelecaoBase);
            textoBaseSelecionada = (AppCompatTextView) findViewById(R.id.textoBaseSelecionada);
            textoTrocarBase = (AppCompatTextView) findViewById(R.id.textoTrocarBase);
            imageViewLogoAssociacao = (AppCompatImageView) findViewById(R.id.imageViewLogoAssociacao);

            configurarComponentesTela();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configurarComponentesTela() {
        try {
            // Prefills the fields with the stored credentials. verificarUsuarioLogado relies on
            // this, because validarCampos reads the credentials back from these fields.
            editTextLogin.setText(_globals.consultarLogin());
            editTextSenha.setText(_globals.consultarSenha());

            _codigoAssociacao = _globals.consultarCodigoAssociacaoPadrao();

            _selecaoDeBase = getResources().getBoolean(R.bool.LOGIN_SELECAO_DE_BASES);
            _tentativaLoginAutomatica = getResources().getBoolean(R.bool.TENTATIVA_LOGIN_AUTOMATICO);
            _utilizaAcessoSemLogin = getResources().getBoolean(R.bool.UTILIZA_ACESSO_SEM_LOGIN);

            // mutate() gives this view its own copy of the drawable state, so the tint does not
            // spread to other views that share the same background resource.
            botaoLogarAplicativo.getBackground().mutate().setTint(corPrimaria);
            textViewRecuperarSenha.setTextColor(corPrimaria);
            textViewPrecisaDeAjuda.setTextColor(corPrimaria);
            iconePrecisaDeAjudaLogin.setColorFilter(corPrimaria);
            iconeAlternarVisibilidadeSenha.getDrawable().mutate().setTint(corSecundaria);

            // All five listeners point at onClick, which tells the views apart by id. The help
            // area only gets its listener later, when a phone number exists.
            constraintSelecaoDeBase.setOnClickListener(this);
            botaoVoltarLogin.setOnClickListener(this);
            botaoLogarAplicativo.setOnClickListener(this);
            textViewRecuperarSenha.setOnClickListener(this);
            iconeAlternarVisibilidadeSenha.setOnClickListener(this);

            configurarSelecaoDeBase();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configurarSelecaoDeBase() {
        try {
            if (_selecaoDeBase) {
                // The first name is shown as the starting label, while _codigoAssociacao keeps the
                // default from Globals until the selection screen or selecionarBase changes it.
                arrayNomeDaBase = getResources().getStringArray(R.array.CODIGO_DESCRICAO);
                arrayCodigoDaBase = getResources().getIntArray(R.array.CODIGO_ASSOCIACAO);

                constraintSelecaoDeBase.setVisibility(View.VISIBLE);

                textViewDescricaoBaseSelecionada.setText(arrayNomeDaBase[0]);
            } else {
                constraintSelecaoDeBase.setVisibility(View.GONE);
            }

            configurarConstraintPrecisaDeAjuda();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows "Precisa de ajuda?" followed by the association phone, and makes the area open the
     * call alert through onClick. Without a phone the area becomes INVISIBLE and keeps its space
     * in the layout.
     */
    private void configurarConstraintPrecisaDeAjuda() {
        try {
            String telefoneAssociacao = _globals.consultarDadosAssociacao()
                    .getTelefoneAssociacao();

            if (!TextUtils.isEmpty(telefoneAssociacao)) {
                SpannableStringBuilder mensagem = new SpannableStringBuilder(
                        "Precisa de ajuda? " + telefoneAssociacao);
                // Characters 0 to 18 cover the 18 characters "Precisa de ajuda? ", including the
                // trailing space, so only the question is bold and the phone number is not.
                mensagem.setSpan(new StyleSpan(Typeface.BOLD), 0, 18,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                textViewPrecisaDeAjuda.setText(mensagem);
                constraintPrecisaDeAjuda.setOnClickListener(this);
            } else {
                constraintPrecisaDeAjuda.setVisibility(View.INVISIBLE);
            }

            configurarCamposDeTexto();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configurarCamposDeTexto() {
        try {
            editTextSenha.setImeOptions(EditorInfo.IME_ACTION_GO);
            // Enter on the password field submits the form. It acts only on ACTION_UP, so one key
            // press sends one request. Returning true consumes the event, while the down event
            // returns false and passes through.
            editTextSenha.setOnKeyListener((View.OnKeyListener) (v, keyCode, event) -> {
                try {
                    if ((event != null && (event.getAction() == KeyEvent.ACTION_UP)) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                        InputMethodManager imm = (InputMethodManager) getBaseContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        if (validarCampos()) {
                            consultarDadosAssociado();
                        }
                        return true;
                    }
                    return false;

                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            });

            configurarLayoutPorIdTelaLogin();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Layouts 2 and 4 draw under the status bar (FLAG_LAYOUT_NO_LIMITS), so the back button gets a
     * top margin of 70 pixels. They also switch to the negative logo, a primary-colour background
     * and white texts. Other layouts keep a white status bar with dark icons.
     */
    private void configurarLayoutPorIdTelaLogin() {
        try {
            if (idLayoutLogin == 2 || idLayoutLogin == 4) {
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) botaoVoltarLogin.getLayoutParams();
                marginParams.setMargins(0, 70, 0, 0);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                constraintLayoutLogin.getBackground().mutate().setTint(corPrimaria);
                botaoLogarAplicativo.getBackground().mutate().setTint(corSecundaria);
                textViewRecuperarSenha.setTextColor(getColor(R.color.cor_branca));
                textoBaseSelecionada.setTextColor(getColor(R.color.cor_branca));
                textViewDescricaoBaseSelecionada.setTextColor(getColor(R.color.cor_branca));
                textoTrocarBase.setTextColor(getColor(R.color.cor_branca));
                imageViewLogoAssociacao.setImageBitmap(_globals.consultarImagemLogoNegativo());
                int corFundoSelecao;
                // The strip behind the logo is darkened only when the base selector is visible,
                // and stays transparent otherwise.
                if (_selecaoDeBase) {
                    corFundoSelecao = getColor(R.color.cor_preta_alpha_10);
                } else {
                    corFundoSelecao = getColor(R.color.cor_transparente);
                }
                constraintLayoutSuperiorLogoSelecaoBase.getBackground().mutate().setTint(corFundoSelecao);
            } else {
                getWindow().setStatusBarColor(getResources().getColor(R.color.cor_branca));
                imageViewLogoAssociacao.setImageBitmap(_globals.consultarImagemLogo());
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }

            verificarUsuarioLogado();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs in automatically when Globals reports a logged-in user. It uses the association code
     * saved at the last login. validarCampos then re-reads login and password from the fields,
     * which configurarComponentesTela filled with the same stored values.
     */
    private void verificarUsuarioLogado() {
        try {
            if (_globals.isUsuarioLogado()) {
                _login = _globals.consultarLogin();
                _senha = _globals.consultarSenha();
                _codigoAssociacao = _globals.consultarCodigoAssociacaoLoginUsuario();
                if (validarCampos()) {
                    consultarDadosAssociado();
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Checks run in a fixed order: association code, empty login, empty password, then the
     * document. The first failure shows a timed alert on the login layout and returns false. On
     * success _login and _senha hold the field texts.
     */
    private boolean validarCampos() {
        try {
            // If getText() returns null, requireNonNull throws. The catch below turns that into
            // false, so the request is not sent.
            _login = Objects.requireNonNull(editTextLogin.getText()).toString();
            _senha = Objects.requireNonNull(editTextSenha.getText()).toString();

            if (_codigoAssociacao <= 0) {
                mostrarAlertaTemporario(constraintLayoutLogin, "Favor selecionar o Tipo de Veículo!");
                return false;
            }

            if (TextUtils.isEmpty(_login)) {
                mostrarAlertaTemporario(constraintLayoutLogin, "Favor informar seu Login de Associado!");
                return false;
            }

            if (TextUtils.isEmpty(_senha)) {
                mostrarAlertaTemporario(constraintLayoutLogin, "Favor informar sua Senha!!");
                return false;
            }

            // The login length picks the document check. Up to 11 characters is validated as a
            // CPF, for example "12345678901". Exactly 14 is validated as a CNPJ. Lengths of 12, 13
            // or more than 14 pass with no document check.
            if (_login.length() <= 11) {
                if (!UtilsMobile.cpfValido(_login)) {
                    mostrarAlertaTemporario(constraintLayoutLogin, "Favor informar um CPF válido!");
                    return false;
                }
            } else if (_login.length() == 14) {
                if (!UtilsMobile.cnpjValido(_login)) {
                    mostrarAlertaTemporario(constraintLayoutLogin, "Favor informar um CNPJ válido!");
                    return false;
                }
            }

            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Flips between plain text (no transformation) and masked text. The icon drawable is replaced
     * each time, so the tint must be applied again because a freshly loaded drawable has none.
     */
    private void onClickBtnAlternarSenha() {
        try {
            senhaVisivel = !senhaVisivel;
            if (senhaVisivel) {
                editTextSenha.setTransformationMethod(null);
                Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.icone_senha_visivel);
                iconeAlternarVisibilidadeSenha.setImageDrawable(drawable);
                iconeAlternarVisibilidadeSenha.getDrawable().mutate().setTint(corSecundaria);
            } else {
                editTextSenha.setTransformationMethod(PasswordTransformationMethod.getInstance());
                Drawable icon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.icone_senha_invisivel);
                iconeAlternarVisibilidadeSenha.setImageDrawable(icon);
                iconeAlternarVisibilidadeSenha.getDrawable().mutate().setTint(corSecundaria);
            }
        } catch (
                Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Erro ao alternar visibilidade do campo senha.", Toast.LENGTH_LONG).show();
        }
    }

    private void acessarAcessoSemLogin() {
        try {
            startActivity(new Intent(this, AcessoSemLoginActivity.class));
            overridePendingTransition(R.anim.slide_rigth, R.anim.no_animation);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the login request from _login, _senha and _codigoAssociacao. The app session object
     * from Globals is updated with the same login and code, and dadosCompletos is set to true. The
     * answer arrives in retornoConsultarDadosAssociado, which hides the progress view shown here.
     */
    public void consultarDadosAssociado() {
        try {
            ClasseEntradaSessaoAplicativo sessaoAplicativo = _globals.consultarEntradaSessaoAplicativo();
            sessaoAplicativo.setLogin(_login);
            sessaoAplicativo.setCodigoAssociacao(_codigoAssociacao);
            ClasseLoginDTO classeLoginDTO = new ClasseLoginDTO();
            classeLoginDTO.setCodigoAssociacao(_codigoAssociacao);
            classeLoginDTO.setLogin(_login);
            classeLoginDTO.setSenha(_senha);
            classeLoginDTO.setDadosCompletos(true);
            classeLoginDTO.setSessaoAplicativo(sessaoAplicativo);
            String json = _gson.toJson(classeLoginDTO);
            mostrarProgress(R.id.progressViewPadrao);
            _loginRepositorio.consultarAssociado(json);

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("login", "Erro : " + e.getMessage());

            validarErroLogin(e.getMessage());
        }
    }

    /**
     * Chooses the next step from the login answer. A transport error gives a toast. Sucesso with
     * no pending audits stores the data. Pending audits open AuditoriaActivity. A refusal may
     * retry with another association code. Reading a missing JSON key throws, and the catch shows
     * the error and logs off.
     */
    @Retorno
    public void retornoConsultarDadosAssociado(LoginEvento eventoRetorno) {
        int length;

        // The progress view is hidden before anything else, so every branch below, including the
        // catch, leaves the screen usable.
        esconderProgress(R.id.progressViewPadrao);

        try {
            if (eventoRetorno.mensagemErro == null) {

                boolean login = eventoRetorno.retornoLogin.get("Sucesso").getAsBoolean();
                retornoDadosAssociado = eventoRetorno.retornoLogin;

                if (login) {
                    // Only an empty ListaAuditoriasPendentes lets the login finish here. With
                    // pending audits, the login is sent again when AuditoriaActivity returns the
                    // "listaAuditoria" extra.
                    if (eventoRetorno.retornoLogin.get("ListaAuditoriasPendentes").getAsJsonArray().size() == 0) {
                        gravarDadosAssociado(eventoRetorno.retornoLogin);
                    } else {
                        String emailTemporario = retornoDadosAssociado.get("Associado").getAsJsonObject().get("Email").getAsString();
                        String cpfTemporario = retornoDadosAssociado.get("Associado").getAsJsonObject().get("Cpf").getAsString();
                        String nomeTemporario = retornoDadosAssociado.get("Associado").getAsJsonObject().get("Nome").getAsString();
                        String auditoria = retornoDadosAssociado.get("ListaAuditoriasPendentes").getAsJsonArray().toString();

                        ClasseAuditoria[] vetorAuditoria = _gson.fromJson(auditoria, ClasseAuditoria[].class);

                        List<ClasseAuditoria> listaAuditoria = Arrays.asList(vetorAuditoria);

                        // Only the first audit's document URL is checked. If it does not start
                        // with "http", an alert is shown and no screen is opened.
                        if (listaAuditoria.get(0).getUrlDocumentoSGA().startsWith("http")) {
                            Intent intent = new Intent(this, AuditoriaActivity.class);
                            intent.putExtra("emailTemporario", emailTemporario);
                            intent.putExtra("cpfTemporario", cpfTemporario);
                            intent.putExtra("nomeTemporario", nomeTemporario);
                            intent.putExtra("listaAuditoria", auditoria);
                            startActivityForResult(intent, REQUEST_CODE_AUDITORIA);
                        } else {
                            UtilsMobile.mostrarAlertaComBotao(null, "Não foi possível obter o documento de auditoria. Favor entrar em contato com a associação."
                                    , null, this);
                        }
                    }
                } else {
                    length = getBaseContext().getResources().getIntArray(R.array.CODIGO_ASSOCIACAO).length;

                    // Automatic retry walks through CODIGO_ASSOCIACAO. With three codes, the first
                    // refusal makes the index 1 and retries with code [1]. The second refusal
                    // retries with code [2]. The third makes the index 3, which is not below 3, so
                    // the error is shown, the index goes back to 0, the default code is restored
                    // and Globals logs off.
                    tentativaLogin++;
                    if (_tentativaLoginAutomatica && tentativaLogin < length) {
                        _codigoAssociacao = getResources().getIntArray(R.array.CODIGO_ASSOCIACAO)[tentativaLogin];
                        consultarDadosAssociado();
                    } else {
                        String RetornoErro = eventoRetorno.retornoLogin.get("RetornoErro").getAsString();
                        validarErroLogin(RetornoErro);
                        tentativaLogin = 0;
                        if (_tentativaLoginAutomatica) {
                            _codigoAssociacao = _globals.consultarCodigoAssociacaoPadrao();
                        }
                        _globals.efetuarLogoff();
                    }
                }
            } else {
                Toast.makeText(this, String.format("Ocorreu uma falha ao efetuar Login: %s", eventoRetorno.mensagemErro)
                        , Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            validarErroLogin(e.getMessage());
            _globals.efetuarLogoff();
        }
    }

    /**
     * Needs _dadosAssociado, which gravarDadosAssociado fills before calling this. One code is
     * generated before the modal opens and is used for whichever channel is tapped. Each phone or
     * e-mail button is shown with a masked label only when its data passes the checks below.
     */
    private void mostrarAlertaAlteracaoSenhaSelecionarOpcao() {
        try {

            modalAlertaSelecaoOpcao = getLayoutInflater().inflate(R.layout.modal_alerta_alteracao_senha_selecao_opcao,
                    constraintLayoutLogin, false);

            AppCompatButton botaoSmsUm = modalAlertaSelecaoOpcao.findViewById(R.id.botao_alterarsenha_sms);
            AppCompatButton botaoSMSDois = modalAlertaSelecaoOpcao.findViewById(R.id.botao_alterarsenha_sms_dois);
            AppCompatButton botaoEmail = modalAlertaSelecaoOpcao.findViewById(R.id.botao_alterarsenha_email);
            AppCompatTextView txtCancelar = modalAlertaSelecaoOpcao.findViewById(R.id.txtCancelarPopUp);
            AppCompatTextView txtDadosAssociado = modalAlertaSelecaoOpcao.findViewById(R.id.txtDadosIncompletos);
            LinearLayoutCompat linearModalAlteracaoSenha = modalAlertaSelecaoOpcao.findViewById(R.id.linearModalAlteracaoSenha);

            linearModalAlteracaoSenha.setBackgroundColor(corPrimaria);
            txtCancelar.setTextColor(corPrimaria);

            gerarCodigoRandomico();

            // String.format("%s", null) gives the text "null", so a missing DDD or number still
            // yields a string. Such a string can still pass or fail the length checks below.
            String ddd = String.format("%s", _dadosAssociado.getDdd_celular());
            String celular = String.format("%s", _dadosAssociado.getTelefone_celular());

            //Celular auxiliar do Associado
            String celularAux = String.format("%s", _dadosAssociado.getDdd_celular_aux());
            String celularsegurancaParametro = String.format("%s", _dadosAssociado.getTelefone_celular_aux());

            String telefoneCelular = String.format("%s%s", ddd, celular);
            String telefoneCelularAuxiliar = String.format("%s%s", celularAux, celularsegurancaParametro);

            /* Verifica se o Telefone não é vazio e se tem mais de 10 dígitos */
            if (!telefoneCelular.isEmpty() && telefoneCelular.length() > 10) {
                finalCelular = telefoneCelular.substring(telefoneCelular.length() - 2, telefoneCelular.length());

                botaoSmsUm.setText(String.format("(**)*******%s", finalCelular));


            } else {
                botaoSmsUm.setVisibility(View.GONE);
            }


            if (!telefoneCelularAuxiliar.isEmpty() && telefoneCelularAuxiliar.length() > 10) {
                finalCelularAux = telefoneCelularAuxiliar.substring(telefoneCelularAuxiliar.length() - 2, telefoneCelularAuxiliar.length());

                botaoSMSDois.setText(String.format("(**)*******%s", finalCelularAux));
            } else {
                botaoSMSDois.setVisibility(View.GONE);
            }

            /* Verifica se o E-mail não é nulo e se tem '@' nele */
            if (_dadosAssociado.getEmail() != null && !_dadosAssociado.getEmail().isEmpty() && _dadosAssociado.getEmail().contains("@")) {
                try {
                    String email = _dadosAssociado.getEmail().split("@")[0];
                    String dominio = _dadosAssociado.getEmail().split("@")[1];
                    // split with a limit of 1 returns the whole domain as a single element, so
                    // dominioArr[0] is the full domain. The split with limit 2 below separates the
                    // first label from the rest.
                    String[] dominioArr = dominio.split("\\.", 1);

                    String finalEmail = email.substring(0, 3);
                    StringBuilder localSBuilder = new StringBuilder(finalEmail);

                    for (int i = 0; i < email.length() - 3; i++) {
                        localSBuilder.append("*");
                    }

                    StringBuilder dominioAuxSbuilder = new StringBuilder(dominioArr[0].substring(0, 1));
                    for (int i = 0; i < dominioArr[0].split("\\.", 2)[0].length() - 1; i++) {
                        dominioAuxSbuilder.append("*");
                    }
                    dominioAuxSbuilder.append(".");
                    dominioAuxSbuilder.append(dominioArr[0].split("\\.", 2)[1]);

                    //Email mascarado no formato nome@dominio
                    emailRefatorado = String.format("%s@%s", localSBuilder, dominioAuxSbuilder);

                    //Seta o Email mascarado no botão de envio por e-mail
                    botaoEmail.setText(String.format("%s@%s", localSBuilder, dominioAuxSbuilder));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                botaoEmail.setVisibility(View.GONE);
            }

            //Valida se dados incompletos
            if (telefoneCelular.length() < 10 && telefoneCelularAuxiliar.length() < 10 && (_dadosAssociado.getEmail() == null || !_dadosAssociado.getEmail().contains("@"))) {
                txtDadosAssociado.setText("Dados incompletos, favor entrar em contato com a Associação.");
            }

            // Sends the code to the main phone and remembers its masked label and full number. The
            // masked label is shown when the send succeeds, and the full number is used by the
            // resend button.
            botaoSmsUm.setOnClickListener(v -> {
                redefinirSenhaPorSMS(String.valueOf(valorRandomicoSMSEmail), telefoneCelular);
                telefoneCelularComMascara = String.format("(**)*******%s", finalCelular);
                telefoneCelularEscolhido = telefoneCelular;
            });

            botaoSMSDois.setOnClickListener(v -> {
                redefinirSenhaPorSMS(String.valueOf(valorRandomicoSMSEmail), telefoneCelularAuxiliar);
                telefoneCelularComMascara = String.format("(**)*******%s", finalCelularAux);
                telefoneCelularEscolhido = telefoneCelularAuxiliar;
            });

            botaoEmail.setOnClickListener(v -> {
                redefinirSenhaPorEmail(String.valueOf(valorRandomicoSMSEmail));
            });

            // Cancelling closes the modal and calls efetuarLogoff, so the data just stored by
            // gravarDadosAssociado does not open the main screen.
            txtCancelar.setOnClickListener(v -> {
                constraintLayoutLogin.removeView(modalAlertaSelecaoOpcao);
                _globals.efetuarLogoff();
            });

            // The modal is added as a child of the login layout, so it is drawn over the form
            // instead of in a separate dialog window.
            constraintLayoutLogin.addView(modalAlertaSelecaoOpcao);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the six-box code entry after a successful send. Confirm stays grey and unclickable
     * until the six boxes hold six characters in total. Resend is locked for 60 seconds by the
     * timer. contato is the masked phone or masked e-mail, depending on the type.
     */
    private void mostrarAlertaAlteracaoSenhaCodigoRecebido(int tipoAlertaAlteracaoCodigo, String contato) {
        try {
            modalAlertaValidacaoCodigoRecebido = getLayoutInflater().inflate(R.layout.modal_alerta_alteracao_senha_codigo_recebido,
                    constraintLayoutLogin, false);

            AppCompatButton botaoConfirmar = modalAlertaValidacaoCodigoRecebido.findViewById(R.id.botao_confirmar_codigo);
            botaoEnviarCodigoNovamente = modalAlertaValidacaoCodigoRecebido.findViewById(R.id.botao_enviar_novamente);
            AppCompatEditText editTextUm = modalAlertaValidacaoCodigoRecebido.findViewById(R.id.txtCodigo1);
            AppCompatEditText editTextDois = modalAlertaValidacaoCodigoRecebido.findViewById(R.id.txtCodigo2);
            AppCompatEditText editTextTres = modalAlertaValidacaoCodigoRecebido.findViewById(R.id.txtCodigo3);
            AppCompatEditText editTextQuatro = modalAlertaValidacaoCodigoRecebido.findViewById(R.id.txtCodigo4);
            AppCompatEditText editTextCinco = modalAlertaValidacaoCodigoRecebido.findViewById(R.id.txtCodigo5);
            AppCompatEditText editTextSeis = modalAlertaValidacaoCodigoRecebido.findViewById(R.id.txtCodigo6);
            AppCompatTextView textViewMensagem = modalAlertaValidacaoCodigoRecebido.findViewById(R.id.textoMensagemSeguranca);
            AppCompatTextView txtCancelar = modalAlertaValidacaoCodigoRecebido.findViewById(R.id.txtCancelarPopUpCodigoRecebido);

            botaoConfirmar.setClickable(false);
            botaoConfirmar.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.cor_cinza_baixo), PorterDuff.Mode.SRC);

            txtCancelar.setTextColor(corPrimaria);

            modalAlertaValidacaoCodigoRecebido.setEnabled(false);

            // Counts 60000 ms in 1000 ms steps and shows the seconds left on the resend button,
            // for example "Reenviar (59)". onFinish unlocks the button and switches it to the
            // rounded secondary style.
            CountDownTimer contadorTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long l) {
                    botaoEnviarCodigoNovamente.setClickable(false);
                    botaoEnviarCodigoNovamente.setText(String.format("Reenviar (%d)", l / 1000));
                    botaoEnviarCodigoNovamente.setBackground(ResourcesCompat.getDrawable(
                            getResources(), R.drawable.simple_border, null));
                    botaoEnviarCodigoNovamente.setTextColor(getResources().getColor(R.color.cor_cinza_baixo, null));
                }

                @Override
                public void onFinish() {
                    botaoEnviarCodigoNovamente.setClickable(true);
                    botaoEnviarCodigoNovamente.setText("Reenviar");
                    botaoEnviarCodigoNovamente.setBackground(ResourcesCompat.getDrawable(
                            getResources(), R.drawable.botao_arredondado_secundario, null));
                    botaoEnviarCodigoNovamente.setTextColor(getResources().getColor(R.color.cor_branca, getTheme()));
                }
            };

            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

            if (tipoAlertaAlteracaoCodigo == TELEFONE) {
                // The phone label is masked again here: mascararTelefoneSMS stars the first 8
                // non-space characters, so "(**)*******21" becomes "***********21".
                textViewMensagem.setText(String.format("%s número %s", "Uma mensagem de segurança foi enviada para o", mascararTelefoneSMS(contato)));
            } else if (tipoAlertaAlteracaoCodigo == EMAIL) {
                textViewMensagem.setText(String.format("%s email %s", "Uma mensagem de segurança foi enviada para o", contato));
            }

            // The first box also handles pasting. On each change it reads plain-text clipboard
            // content. If that text has exactly 6 characters, characters 1 to 5 go into boxes two
            // to six and the clipboard is emptied. itemClipboardData lives in the watcher, so the
            // empty clipboard then stops any further fill.
            editTextUm.addTextChangedListener(new TextWatcher() {
                String itemClipboardData = "";

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if (clipboard.hasPrimaryClip() && clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                        ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
                        itemClipboardData = item.getText().toString();
                    }

                    // One inserted character moves focus to the second box. Each later box follows
                    // the same rule to reach the next box.
                    if (i2 == 1) {
                        editTextDois.requestFocus();
                    }

                    if (itemClipboardData.length() == 6) {
                        editTextDois.setText(itemClipboardData.subSequence(1, 2));
                        editTextDois.setSelection(1);

                        editTextTres.setText(itemClipboardData.subSequence(2, 3));
                        editTextTres.setSelection(1);

                        editTextQuatro.setText(itemClipboardData.subSequence(3, 4));
                        editTextQuatro.setSelection(1);

                        editTextCinco.setText(itemClipboardData.subSequence(4, 5));
                        editTextCinco.setSelection(1);

                        editTextSeis.setText(itemClipboardData.subSequence(5, 6));
                        editTextSeis.setSelection(1);

                        ClipData clip = ClipData.newPlainText("", "");
                        clipboard.setPrimaryClip(clip);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Each watcher rebuilds the whole code from the six boxes, so confirm reflects
                    // the state of all boxes whichever box changed last.
                    String allDigitos = editTextUm.getText().toString() + editTextDois.getText().toString() + editTextTres.getText().toString()
                            + editTextQuatro.getText().toString() + editTextCinco.getText().toString() + editTextSeis.getText().toString();
                    if (allDigitos.length() == 6) {
                        botaoConfirmar.setClickable(true);
                        botaoConfirmar.getBackground().setColorFilter(corPrimaria, PorterDuff.Mode.SRC);
                    } else {
                        botaoConfirmar.setClickable(false);
                        botaoConfirmar.getBackground().setColorFilter(ContextCompat.getColor(LoginActivity.this, R.color.cor_cinza_baixo), PorterDuff.Mode.SRC);
                    }
                }
            });

            editTextDois.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // count 0 means text was removed, so focus goes back to the previous box.
                    // count 1 means a character was entered, so focus moves on. Boxes three to
                    // five repeat this with their own neighbours.
                    if (count == 0) {
                        editTextUm.requestFocus();
                    } else if (count == 1) {
                        editTextTres.requestFocus();
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String allDigitos = editTextUm.getText().toString() + editTextDois.getText().toString() + editTextTres.getText().toString()
                            + editTextQuatro.getText().toString() + editTextCinco.getText().toString() + editTextSeis.getText().toString();
                    if (allDigitos.length() == 6) {
                        botaoConfirmar.setClickable(true);
                        botaoConfirmar.getBackground().setColorFilter(corPrimaria, PorterDuff.Mode.SRC);
                    } else {
                        botaoConfirmar.setClickable(false);
                        botaoConfirmar.getBackground().setColorFilter(ContextCompat.getColor(LoginActivity.this, R.color.cor_cinza_baixo), PorterDuff.Mode.SRC);
                    }
                }
            });

            editTextTres.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (count == 0) {
                        editTextDois.requestFocus();
                    } else if (count == 1) {
                        editTextQuatro.requestFocus();
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String allDigitos = editTextUm.getText().toString() + editTextDois.getText().toString() + editTextTres.getText().toString()
                            + editTextQuatro.getText().toString() + editTextCinco.getText().toString() + editTextSeis.getText().toString();
                    if (allDigitos.length() == 6) {
                        botaoConfirmar.setClickable(true);
                        botaoConfirmar.getBackground().setColorFilter(corPrimaria, PorterDuff.Mode.SRC);
                    } else {
                        botaoConfirmar.setClickable(false);
                        botaoConfirmar.getBackground().setColorFilter(ContextCompat.getColor(LoginActivity.this, R.color.cor_cinza_baixo), PorterDuff.Mode.SRC);
                    }
                }
            });

            editTextQuatro.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (count == 0) {
                        editTextTres.requestFocus();
                    } else if (count == 1) {
                        editTextCinco.requestFocus();
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String allDigitos = editTextUm.getText().toString() + editTextDois.getText().toString() + editTextTres.getText().toString()
                            + editTextQuatro.getText().toString() + editTextCinco.getText().toString() + editTextSeis.getText().toString();
                    if (allDigitos.length() == 6) {
                        botaoConfirmar.setClickable(true);
                        botaoConfirmar.getBackground().setColorFilter(corPrimaria, PorterDuff.Mode.SRC);
                    } else {
                        botaoConfirmar.setClickable(false);
                        botaoConfirmar.getBackground().setColorFilter(ContextCompat.getColor(LoginActivity.this, R.color.cor_cinza_baixo), PorterDuff.Mode.SRC);
                    }
                }
            });

            editTextCinco.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (count == 0) {
                        editTextQuatro.requestFocus();
                    } else if (count == 1) {
                        editTextSeis.requestFocus();
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String allDigitos = editTextUm.getText().toString() + editTextDois.getText().toString() + editTextTres.getText().toString()
                            + editTextQuatro.getText().toString() + editTextCinco.getText().toString() + editTextSeis.getText().toString();
                    if (allDigitos.length() == 6) {
                        botaoConfirmar.setClickable(true);
                        botaoConfirmar.getBackground().setColorFilter(corPrimaria, PorterDuff.Mode.SRC);
                    } else {
                        botaoConfirmar.setClickable(false);
                        botaoConfirmar.getBackground().setColorFilter(ContextCompat.getColor(LoginActivity.this, R.color.cor_cinza_baixo), PorterDuff.Mode.SRC);
                    }
                }
            });

            editTextSeis.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The last box has no next box, so it only moves focus back when its text is
                    // removed.
                    if (count == 0) {
                        editTextCinco.requestFocus();
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String allDigitos = editTextUm.getText().toString() + editTextDois.getText().toString() + editTextTres.getText().toString()
                            + editTextQuatro.getText().toString() + editTextCinco.getText().toString() + editTextSeis.getText().toString();

                    if (allDigitos.length() == 6) {
                        botaoConfirmar.setClickable(true);
                        botaoConfirmar.getBackground().setColorFilter(corPrimaria, PorterDuff.Mode.SRC);
                    } else {
                        botaoConfirmar.setClickable(false);
                        botaoConfirmar.getBackground().setColorFilter(ContextCompat.getColor(LoginActivity.this, R.color.cor_cinza_baixo), PorterDuff.Mode.SRC);
                    }
                }
            });

            // A correct code closes the modal, stops the timer and opens AlterarSenhaActivity with
            // request code 1 and extra ValidacaoSMS = 0. When that screen returns resultCode 1,
            // onActivityResult opens the main screen. A wrong code only shows a toast, and the
            // modal stays open.
            botaoConfirmar.setOnClickListener(v -> {
                String digitos = editTextUm.getText().toString() + editTextDois.getText().toString() + editTextTres.getText().toString()
                        + editTextQuatro.getText().toString() + editTextCinco.getText().toString() + editTextSeis.getText().toString();
                boolean confirmacao = validarNumeroSMSEmail(digitos);
                if (confirmacao) {
                    constraintLayoutLogin.removeView(modalAlertaValidacaoCodigoRecebido);
                    Intent intent = new Intent(getApplicationContext(), AlterarSenhaActivity.class);
                    intent.putExtra("ValidacaoSMS", 0);
                    startActivityForResult(intent, 1);
                    contadorTimer.cancel();
                }
            });

            // Resending makes a new code, so the old code no longer matches. The modal is closed
            // and the send is repeated on the same channel. The success handler then opens a fresh
            // modal with a new 60-second timer.
            botaoEnviarCodigoNovamente.setOnClickListener(v -> {
                gerarCodigoRandomico();
                contadorTimer.cancel();
                constraintLayoutLogin.removeView(modalAlertaValidacaoCodigoRecebido);

                if (tipoAlertaAlteracaoCodigo == TELEFONE) {
                    redefinirSenhaPorSMS(String.valueOf(valorRandomicoSMSEmail), telefoneCelularEscolhido);
                } else if (tipoAlertaAlteracaoCodigo == EMAIL) {
                    redefinirSenhaPorEmail(String.valueOf(valorRandomicoSMSEmail));
                } else{
                    Toast.makeText(this, "Não foi possível reenviar o código, tente mais tarde!", Toast.LENGTH_SHORT).show();
                }
            });

            // Cancelling stops the timer and closes the modal. Unlike the option modal, it does
            // not log off.
            txtCancelar.setOnClickListener(v -> {
                contadorTimer.cancel();
                constraintLayoutLogin.removeView(modalAlertaValidacaoCodigoRecebido);
            });


            // The timer is started before the modal is added, so the first tick already locks the
            // resend button.
            contadorTimer.start();
            constraintLayoutLogin.addView(modalAlertaValidacaoCodigoRecebido);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Compares as strings. For a generated value of 123456, only the typed text "123456" is
     * accepted.
     */
    public boolean validarNumeroSMSEmail(String codigo) {
        if (!codigo.equals(String.valueOf(valorRandomicoSMSEmail))) {
            Toast.makeText(this, "Código de verificação incorreto!", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Closes the option modal and asks the repository to send the code. The number gets the
     * country prefix "55", so "11987654321" is sent to "5511987654321". The answer arrives in
     * retornoRedefinirSenhaPorSMS, which hides the progress view.
     */
    private void redefinirSenhaPorSMS(String codigoValidacao, String celular) {
        try {
            constraintLayoutLogin.removeView(modalAlertaSelecaoOpcao);
            mostrarProgress(R.id.progressViewPadrao);
            ClasseEnviarSenhaSmsDTO EnviarSenhaSmsDTO = new ClasseEnviarSenhaSmsDTO();
            EnviarSenhaSmsDTO.setCodigoAssociacao(_codigoAssociacao);
            EnviarSenhaSmsDTO.setDestinatario("55" + celular);
            EnviarSenhaSmsDTO.setMensagem(codigoValidacao);
            EnviarSenhaSmsDTO.setSessaoAplicativo(_globals.consultarEntradaSessaoAplicativo());
            _repositorioAssociado.enviarSmsParaTrocaSenha(EnviarSenhaSmsDTO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success it opens the code modal with the masked label stored by the button handler. On a
     * refusal it shows the server's RetornoErro. If the JSON cannot be read, the catch shows
     * mensagemErro instead.
     */
    @Retorno
    public void retornoRedefinirSenhaPorSMS(AlterarSenhaSMSEvento eventoRetorno) {
        try {

            esconderProgress(R.id.progressViewPadrao);
            boolean sucesso = eventoRetorno.retornoSms.get("Sucesso").getAsBoolean();
            if (sucesso) {
                mostrarAlertaAlteracaoSenhaCodigoRecebido(TELEFONE, telefoneCelularComMascara);
            } else {
                String RetornoErro = eventoRetorno.retornoSms.get("RetornoErro")
                        .getAsString();
                Toast.makeText(this, RetornoErro, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, eventoRetorno.mensagemErro, Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * The recipient name and address come from the user data that gravarDadosAssociado saved in
     * Globals, not from the masked text on the button.
     */
    private void redefinirSenhaPorEmail(String codigoValidacaoEmail) {
        try {
            constraintLayoutLogin.removeView(modalAlertaSelecaoOpcao);
            mostrarProgress(R.id.progressViewPadrao);
            ClasseEnviarSenhaEmailDTO classeEnviarSenhaEmailDTO = new ClasseEnviarSenhaEmailDTO();
            classeEnviarSenhaEmailDTO.setCodigoAssociacao(_codigoAssociacao);
            classeEnviarSenhaEmailDTO.setDestinatario(_globals.consultarDadosUsuario()
                    .getEmail());
            classeEnviarSenhaEmailDTO.setMensagem(codigoValidacaoEmail);
            classeEnviarSenhaEmailDTO.setNomeDestinatario(_globals.consultarDadosUsuario()
                    .getNome());
            classeEnviarSenhaEmailDTO.setSessaoAplicativo(
                    _globals.consultarEntradaSessaoAplicativo());

            _repositorioAssociado.enviarEmailParaTrocaSenha(classeEnviarSenhaEmailDTO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the SMS handler, this one checks mensagemErro before reading the JSON. On success it
     * shows the masked address kept in emailRefatorado.
     */
    @Retorno
    public void retornoRedefinirSenhaPorEmail(AlterarSenhaEmailEvento eventoRetorno) {
        esconderProgress(R.id.progressViewPadrao);

        try {
            if (eventoRetorno.mensagemErro == null) {

                boolean sucesso = eventoRetorno.retornoEmail.get("Sucesso").getAsBoolean();
                if (sucesso) {
                    mostrarAlertaAlteracaoSenhaCodigoRecebido(EMAIL, emailRefatorado);
                } else {
                    String RetornoErro = eventoRetorno.retornoEmail.get("RetornoErro").getAsString();
                    Toast.makeText(this, RetornoErro, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, eventoRetorno.mensagemErro, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, eventoRetorno.mensagemErro, Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }


    /**
     * Stores the extra authentication data, the association code, the associate, the credentials
     * and the vehicles in Globals, then registers the push token. When login equals password, it
     * either opens the code flow (if the association requires password validation) or shows the
     * advisory dialog. Otherwise it opens the main screen directly.
     */
    private void gravarDadosAssociado(JsonObject retorno) {
        try {

            mostrarProgress(R.id.progressViewPadrao);
            ClasseAutenticacaoExtra autenticacaoExtra = _gson.fromJson(retorno.get("Autenticacao_extra"), ClasseAutenticacaoExtra.class);
            _globals.gravarAutenticacaoExtra(autenticacaoExtra);

            _dadosAssociado = _gson.fromJson(retorno.get("Associado"), ClasseAssociado.class);
            _globals.gravarCodigoAssociacaoLoginUsuario(retorno.get("CodigoAssociacao").getAsInt());

            _dadosAssociado.setLogin(_login);
            _dadosAssociado.setSenha(_senha);
            _globals.gravarLogin(_login);
            _globals.gravarSenha(_senha);

            // A JSON null ListaVeiculos is stored as a null list. Otherwise the array becomes a
            // fixed-size list backed by the parsed array.
            if (retorno.get("ListaVeiculos").isJsonNull()) {
                _dadosAssociado.setListaVeiculos(null);
            } else {
                ClasseVeiculo[] arrayVeiculos = _gson.fromJson(retorno.get("ListaVeiculos"), ClasseVeiculo[].class);
                listaVeiculos = Arrays.asList(arrayVeiculos);
                _dadosAssociado.setListaVeiculos(listaVeiculos);
            }

            _globals.gravarDadosUsuario(_dadosAssociado);
            // Must run after gravarLogin and gravarCodigoAssociacaoLoginUsuario above, because the
            // token request reads the login and association code back from Globals.
            atualizarTokenPushServer();

            // The progress view is hidden here because the modal needs the screen. In the advisory
            // branch the progress view stays up until OK calls abrirModuloPrincipal.
            if (_globals.consultarDadosAssociacao().isValidarSenhaAppAssociado() && _senha.equals(_login)) {
                //Abre popup para alteração de senha quando login e senha são iguais
                esconderProgress(R.id.progressViewPadrao);
                mostrarAlertaAlteracaoSenhaSelecionarOpcao();
            } else if (_senha.equals(_login)) {
                abrirAlertaInformarTrocaSenhaParaCPFeSenhaIguais();
            } else {
                abrirModuloPrincipal();
            }

        } catch (Exception e) {
            esconderProgress(R.id.progressViewPadrao);
            e.printStackTrace();
        }
    }

    /**
     * Sends the device push token with the stored login, association code, app version, device
     * name and OS to the association repository. Failures are only printed and do not stop the
     * login.
     */
    public void atualizarTokenPushServer() {
        try {
            ClasseEntradaTokenPush entradaTokenPush = new ClasseEntradaTokenPush();
            String token = _globals.consultarDeviceToken();

            entradaTokenPush.setUsuario(_globals.consultarLogin());
            entradaTokenPush.setToken(token);
            entradaTokenPush.setCodigoAssociacao(_globals.consultarCodigoAssociacaoLoginUsuario());
            entradaTokenPush.setVersaoApp(_globals.consultarVersaoApp());
            entradaTokenPush.setNomeDispositivo(_globals.consultarNomeDispositivo());
            entradaTokenPush.setSistemaOperacional(_globals.consultarSistemaOperacional());

            String json = _gson.toJson(entradaTokenPush);
            _repositorioAssociacao.cadastrarTokenPushServer(json);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clears the in-memory credentials before opening PrincipalActivity. This activity is not
     * finished, so it stays on the back stack.
     */
    private void abrirModuloPrincipal() {
        try {
            esconderProgress(R.id.progressViewPadrao);
            _login = "";
            _senha = "";

            startActivity(new Intent(this, PrincipalActivity.class));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the reaction by substrings of the message, and the first match wins. "timed out" shows
     * an alert and runs the whole setup chain again, which can log in automatically again.
     * "verifique" or "encontrado" shows the message in an alert. "desatualizada" opens the update
     * dialog and relabels the login button. Empty text shows a generic alert. Anything else
     * becomes an upper-case toast.
     */
    public void validarErroLogin(String erro) {
        try {

            if (erro.contains("timed out")) {
                UtilsMobile.mostrarAlertaComBotao("Oops..", "Tempo limite esgotado. Tente novamente!",
                        (dialog, id) -> {
                        }, this);
                configurarComponentesTela();
            } else if (erro.contains("verifique") || erro.contains("encontrado")) {
                UtilsMobile.mostrarAlertaComBotao("Oops..", erro, (dialog, id) -> {
                }, this);
            } else if (erro.contains("desatualizada")) {
                atualizarAplicativo();
                atualizarAplicativo = true;
                botaoLogarAplicativo.setText("Atualizar versão");
            } else if (erro.isEmpty()) {
                UtilsMobile.mostrarAlertaComBotao("Oops..",
                        "Falha ao consultar informações do Associado. Favor notificar nossa equipe!", (dialog, id) -> {
                        }, this);
            } else {
                Toast.makeText(this, erro.toUpperCase(), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses request code 1, so if the recovery screen returns resultCode 1, onActivityResult goes
     * straight to the main screen.
     */
    private void abrirModuloRecuperarSenha() {
        try {
            startActivityForResult(new Intent(this, RecuperarSenhaActivity.class),
                    1);
            overridePendingTransition(R.anim.slide_up, R.anim.no_animation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * resultCode 1 is checked first, whatever the request code, so any screen returning 1 opens
     * the main screen. If a result arrives without an Intent, hasExtra throws and the catch only
     * prints it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (resultCode == 1) {
                abrirModuloPrincipal();
            } else if (requestCode == REQUEST_CODE_AUDITORIA) {
                if (data.hasExtra("listaAuditoria")) {
                    // Sends the same login again after the audit screen, so the server can report
                    // whether audits are still pending.
                    consultarDadosAssociado();
                }
            } else if (requestCode == REQUEST_CODE_SELECAO_BASE) {
                if (data.hasExtra("codigoAssociacao")) {
                    _codigoAssociacao = data.getIntExtra("codigoAssociacao", arrayCodigoDaBase[0]);
                    String baseSelecionada = data.getStringExtra("baseSelecionada");
                    textViewDescricaoBaseSelecionada.setText(baseSelecionada);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside it. OK is its only way out, and it always
     * leads to the main screen.
     */
    public void abrirAlertaInformarTrocaSenhaParaCPFeSenhaIguais() {
        AlertDialog.Builder utilsMobile;
        try {
            utilsMobile = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
            utilsMobile.setTitle("Atenção");
            utilsMobile.setMessage("Para sua segurança aconselhamos que realize a alteração da sua senha.");
            utilsMobile.setCancelable(false);
            utilsMobile.setPositiveButton("Ok", (dialog, which) -> abrirModuloPrincipal());
            utilsMobile.show();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void atualizarAplicativo() {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.CustomAlertDialog);

            DialogAtualizacaoAplicativoBinding binding = DialogAtualizacaoAplicativoBinding.inflate(getLayoutInflater());

            alertDialog.setView(binding.getRoot());
            final AlertDialog dialog = alertDialog.create();

            if (!TextUtils.isEmpty(_globals.consultarDadosAssociacao().getUrlAPPSgaAssociadoAndroid())) {
                binding.constraintItemGooglePlay.setVisibility(View.VISIBLE);

                binding.constraintItemGooglePlay.setOnClickListener(view -> {
                    try {
                        final String appPackageName = getPackageName();
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" +
                                            appPackageName)));
                        }
                        dialog.dismiss();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            } else {
                if (!TextUtils.isEmpty(_globals.consultarDadosAssociacao().getUrlAppSgaAssociadoDireto())) {
                    binding.constraintItemLinkDireto.setVisibility(View.VISIBLE);

                    binding.constraintItemLinkDireto.setOnClickListener(view -> {
                        try {
                            Uri url = Uri.parse(_globals.consultarDadosAssociacao().getUrlAppSgaAssociadoDireto());
                            Intent intent = new Intent(Intent.ACTION_VIEW, url);
                            // The direct link is started only when some activity can handle it.
                            // The dialog is closed in either case.
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                startActivity(intent);
                            }
                            dialog.dismiss();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }

                if (!TextUtils.isEmpty(_globals.consultarDadosAssociacao().getUrlAppSgaAssociadoAmazon())) {
                    binding.constraintItemAmazonAppStore.setVisibility(View.VISIBLE);

                    binding.constraintItemAmazonAppStore.setOnClickListener(view -> {
                        try {
                            Uri url = Uri.parse(String.format("amzn://apps/android?p=%s", getPackageName()));
                            Intent intent = new Intent(Intent.ACTION_VIEW, url);
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e1) {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(_globals.consultarDadosAssociacao().getUrlAppSgaAssociadoAmazon())));
                            }
                            dialog.dismiss();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }

                if (!TextUtils.isEmpty(_globals.consultarDadosAssociacao().getUrlAppSgaAssociadoSamsung())) {
                    binding.constraintItemGalaxyStore.setVisibility(View.VISIBLE);

                    binding.constraintItemGalaxyStore.setOnClickListener(view -> {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(_globals.consultarDadosAssociacao().getUrlAppSgaAssociadoSamsung())));
                            dialog.dismiss();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            }


            // The keyboard is hidden so it does not cover the dialog's store items.
            fecharTeclado();
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the first 8 non-whitespace characters with '*' and keeps spaces and the tail. For
     * example "11 987654321" becomes "** ******4321". A null argument throws inside the try, and
     * null is returned.
     */
    public static String mascararTelefoneSMS(String telefone) {
        try {
            char[] telefoneCaract = telefone.toCharArray();
            int contadorAsteriscos = 0;
            for (int i = 0; i < telefoneCaract.length && contadorAsteriscos < 8; i++) {
                char c = telefoneCaract[i];
                if (!Character.isWhitespace(c)) {
                    telefoneCaract[i] = '*';
                    contadorAsteriscos++;
                }
            }
            telefone = new String(telefoneCaract);
        } catch (Exception e){
            e.printStackTrace();
        }
        return telefone;
    }

    /**
     * nextInt(899999) gives 0 to 899998, so the result is 100000 to 999998 and always has six
     * digits, which matches the six entry boxes.
     */
    public void gerarCodigoRandomico(){
        try{
            Random random = new SecureRandom();
            valorRandomicoSMSEmail = random.nextInt(899999) + 100000;
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Passes the current code so the selection screen can mark it. The chosen code and name come
     * back through onActivityResult with REQUEST_CODE_SELECAO_BASE.
     */
    private void abrirTelaSelecaoDeBase() {
        try {
            Intent telaSelecaoBase = new Intent(this, SelecaoBaseLoginActivity.class);
            telaSelecaoBase.putExtra("codigoBaseSelecionada", _codigoAssociacao);
            startActivityForResult(telaSelecaoBase, REQUEST_CODE_SELECAO_BASE);
            overridePendingTransition(R.anim.slide_rigth, R.anim.no_animation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // Two separate if chains. The first handles the password toggle, recovery, help call
            // and base selection. The second handles back and login, so an id can match one entry
            // in each chain.
            int idView = view.getId();
            if (idView == iconeAlternarVisibilidadeSenha.getId()) {
                onClickBtnAlternarSenha();
            } else if (idView == textViewRecuperarSenha.getId()) {
                abrirModuloRecuperarSenha();
            } else if (idView == constraintPrecisaDeAjuda.getId()) {
                UtilsMobile.mostrarAlertaFazerLigacao(_globals.consultarDadosAssociacao().getTelefoneAssociacao(), this);
            } else if (idView == constraintSelecaoDeBase.getId()) {
                abrirTelaSelecaoDeBase();
            }

            if (idView == botaoVoltarLogin.getId()) {
                onBackPressed();
            } else if (idView == botaoLogarAplicativo.getId()) {
                // After an outdated-version error the button reopens the update dialog, and no
                // login is sent again.
                if (!atualizarAplicativo) {
                    if (validarCampos()) {
                        consultarDadosAssociado();
                    }
                } else {
                    atualizarAplicativo();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when location permission is granted and GPS is on. In every other case it
     * calls obterPermissaoDeLocalizacaoFinal and returns false, so onStart does not request a
     * location.
     */
    private boolean isPermissoesValidasEGpsAtivo() {
        try {
            if (localizacao.isPermissaoDeLocalizacaoConcedida(this))
                if (localizacao.verificarGpsAtivo()) return true;
            localizacao.obterPermissaoDeLocalizacaoFinal(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sets the association code used by the next validarCampos and login request, and updates the
     * label. Nothing is saved to Globals here.
     */
    @Override
    public void selecionarBase(String baseSelecionada, int codigoDaBase) {
        try {
            _codigoAssociacao = codigoDaBase;
            textViewDescricaoBaseSelecionada.setText(baseSelecionada);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
