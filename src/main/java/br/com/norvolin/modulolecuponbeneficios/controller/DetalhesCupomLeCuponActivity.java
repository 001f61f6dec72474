/*
 * Shows the details of one discount coupon and drives its activation. onCreate registers a helper
 * receiver on the module bus, binds the layout views, and fills fields from intent extras and from
 * stored association and user data. It then asks the repository for the coupon details. The reply
 * comes back on the bus as an EventoDetalhesCupons, and its template picks the flow. For "qrcode",
 * the available weekdays are marked and a click opens the scanner fragment; for "link", the code
 * is shown and a click copies it and opens the success screen; "default" and "coupon_code" go
 * straight to the success screen. A redemption sent through resgatarCupom replies with an
 * EventoGerarCodigo, which either opens the success screen or shows the server's error.
 */
package br.com.norvolin.modulolecuponbeneficios.controller;

import android.Manifest;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.sessao.ControladorLogs;
import br.com.norvolin.genericos.sessao.UrlConsumo;
import br.com.norvolin.genericos.util.BusProviderModulos;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.modulolecuponbeneficios.R;
import br.com.norvolin.modulolecuponbeneficios.Utils.GlobalsLeCupon;
import br.com.norvolin.modulolecuponbeneficios.dto.ConfiguracaoLeCuponDTO;
import br.com.norvolin.modulolecuponbeneficios.eventos.EventoDetalhesCupons;
import br.com.norvolin.modulolecuponbeneficios.eventos.EventoGerarCodigo;
import br.com.norvolin.modulolecuponbeneficios.fragmentos.EscanearQRCodeFragment;
import br.com.norvolin.modulolecuponbeneficios.objetodominio.ClasseAutenticacaoUsuarioLeCupon;
import br.com.norvolin.modulolecuponbeneficios.objetodominio.ClasseCuponsOnline;
import br.com.norvolin.modulolecuponbeneficios.objetodominio.ClasseDetalhesCupons;
import br.com.norvolin.modulolecuponbeneficios.objetodominio.ClasseSucessoQRcode;
import br.com.norvolin.modulolecuponbeneficios.objetodominio.ClasseWorkingDays;
import br.com.norvolin.modulolecuponbeneficios.repositorio.RepositorioClasseLeCupon;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Only btnCodigo is given this class as its click listener, so onClick only has to handle that one
 * view.
 */
public class DetalhesCupomLeCuponActivity extends BaseActivity implements View.OnClickListener {

    private AppCompatTextView textoTituloActivity;
    public AppCompatTextView txtNomeDetalhes;
    private AppCompatImageView imagemLojaDetalhes, imagemBackground;
    private AppCompatTextView txtDescricao, txtDesconto;
    private ConstraintLayout constraintLayout17, constraintLayout16, constraintLayout;
    private AppCompatButton btnCodigo, btnCupomCodigo, btn01, btn02, btn03, btn04, btn05, btn06, btn07;
    private AppCompatTextView txtTextoRegras;
    private Gson gson;
    private Toolbar toolbar;
    private Globals _globals;
    private ClasseCuponsOnline cupomOnline;
    private ClasseDetalhesCupons detalhesCupons;
    private GlobalsLeCupon _globalsLeCupon;
    private RepositorioClasseLeCupon repositorioLecupon;
    private ConfiguracaoLeCuponDTO configuracoesDTO;
    private ClasseAutenticacaoUsuarioLeCupon classeAutenticacaoUsuarioLeCupon;
    private BarcodeDetector barcodeDetector;
    /**
     * Set to true by preencherDias as soon as one working day is reported available, and never set
     * back to false here; mostrarLayoutLeitura opens the scanner only when it is true.
     */
    private boolean isAlgumDiaDisponivel = false;
    /**
     * Public so other code can read and set it; this class only clears it, when the user dismisses
     * the redemption error dialog in retornoGerarCupom.
     */
    public boolean isQRCodeLido = false;

    private final static String SAVED_INSTANCE_URI = "uri";
    private final static String SAVED_INSTANCE_RESULT = "result";

    private static final String TAG = "API123";
    private static final int REQUEST_CAMERA_PERMISSION = 300;

    private String idOrganizacao;
    private String idCupom;
    private String tipo;
    private String urlLogo;
    private String urlBackground;
    private Uri imageUri;
    private static final int CAMERA_REQUEST = 101;
    private CameraSource cameraSource;
    private ClasseSucessoQRcode classeSucessoQRcode;
    /**
     * Fields filled from the redemption reply, plus linkAtivacao from the link template. All of
     * them are forwarded as extras to the success screen and stay null on paths that never set
     * them.
     */
    private String number, coupon_number, coupon_description, dataAtivacao, linkAtivacao;
    // The replies that came while the screen was stopped, kept for onStart.
    private EventoDetalhesCupons retornoDetalhesGuardado;
    private EventoGerarCodigo retornoGerarCodigoGuardado;

    /**
     * On the bus from onCreate to onDestroy. The screen itself is on it only while started, so
     * this keeps the replies that come while it is stopped.
     */
    private final Object receptorTelaParada = new Object() {
        @Subscribe
        public void guardarDetalhesCupom(EventoDetalhesCupons eventoDetalhesCupons) {
            // While the activity is started, it receives each event through its own subscriber and
            // this object receives it too. The state check stops the event from being handled
            // twice. Only the latest reply of each kind is kept, because a later one overwrites an
            // earlier one.
            if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                retornoDetalhesGuardado = eventoDetalhesCupons;
            }
        }

        @Subscribe
        public void guardarGerarCupom(EventoGerarCodigo eventoGerarCodigo) {
            if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                retornoGerarCodigoGuardado = eventoGerarCodigo;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before buscarDetalhesCupom sends the request at the end of onCreate, so a
        // reply that arrives before onStart is kept rather than lost.
        BusProviderModulos.getInstance().register(receptorTelaParada);
        _globals = new Globals(this);
        setContentView(R.layout.activity_detalhes_cupons);
        // corPrimaria and corSecundaria are not declared in this class, so they are inherited from
        // BaseActivity.
        getWindow().setStatusBarColor(corPrimaria);
        // Order matters: the views must be bound before configurarComponentesTela uses them, and
        // configurarComponentesTela sets repositorioLecupon, idCupom and idOrganizacao, which
        // buscarDetalhesCupom needs.
        capturarComponentesTela();
        configurarComponentesTela();
        buscarDetalhesCupom();
    }

    //CAPTURA OS COMPONENTES DA TELA
    private void capturarComponentesTela() {
        // Like every method here, it catches any exception and only prints it, so a failure part
        // way through leaves the later fields null.
        try {
            constraintLayout17 = (ConstraintLayout) findViewById(R.id.constraintLayout17);
            constraintLayout17 = (ConstraintLayout) findViewById(R.id.constraintLayout17);
            constraintLayout16 = (ConstraintLayout) findViewById(R.id.constraintLayout16);
            imagemLojaDetalhes = (AppCompatImageView) findViewById(R.id.imagemLojaDetalhes);
            imagemBackground = (AppCompatImageView) findViewById(R.id.imagemBackground);
            txtNomeDetalhes = (AppCompatTextView) findViewById(R.id.txtNomeDetalhes);
            txtTextoRegras = (AppCompatTextView) findViewById(R.id.txtTextoRegras);
            txtDescricao = (AppCompatTextView) findViewById(R.id.txtDesc);
            txtDesconto = (AppCompatTextView) findViewById(R.id.txtDescont);
            btnCodigo = (AppCompatButton) findViewById(R.id.btnCodigo);
            constraintLayout = (ConstraintLayout) findViewById(R.id.constraintLay);
            toolbar = (Toolbar) findViewById(R.id.toolbar_modal);
            textoTituloActivity = (AppCompatTextView) findViewById(R.id.text_title_activity_modal);
            btnCupomCodigo = (AppCompatButton) findViewById(R.id.btnCupomCodigo);
            btn01 = (AppCompatButton) findViewById(R.id.btn01);
            btn02 = (AppCompatButton) findViewById(R.id.btn02);
            btn03 = (AppCompatButton) findViewById(R.id.btn03);
            btn04 = (AppCompatButton) findViewById(R.id.btn04);
            btn05 = (AppCompatButton) findViewById(R.id.btn05);
            btn06 = (AppCompatButton) findViewById(R.id.btn06);
            btn07 = (AppCompatButton) findViewById(R.id.btn07);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //CONFIGURAÇÕES DE COMPONENTES DA TELA
    private void configurarComponentesTela() {
        try {
            // inicializarVariaveis must run first because armazenarExtras needs gson and
            // _globalsLeCupon. armazenarExtras must run before carregarImagem because it fills
            // urlLogo and urlBackground.
            inicializarVariaveis();
            configurarToolbar();
            armazenarExtras();
            carregarImagem();

            btnCodigo.setOnClickListener(this);
            toolbar.setBackgroundColor(corPrimaria);
            // mutate() gives each view its own drawable state, so the tint does not spread to
            // other views that share the same drawable resource.
            imagemBackground.getBackground().mutate().setTint(corPrimaria);
            btnCupomCodigo.getBackground().mutate().setTint(corSecundaria);
            btnCodigo.getBackground().mutate().setTint(corPrimaria);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //INICIALIZA AS VARIAVEIS
    private void inicializarVariaveis() {
        try {
            detalhesCupons = new ClasseDetalhesCupons();
            classeSucessoQRcode = new ClasseSucessoQRcode();
            cupomOnline = new ClasseCuponsOnline();
            gson = new Gson();
            _globalsLeCupon = new GlobalsLeCupon(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //CONFIGURA A TOOLBAR
    private void configurarToolbar() {
        try {
            setSupportActionBar(toolbar);
            String titulo;
            // The string resource is the fallback title; it is kept when the association lookup
            // below throws, and the finally block sets whichever value is current.
            titulo = getString(R.string.titulo_activity_lecupon);
            try {
                titulo = _globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_CLUBE_DESCONTO().DescricaoApp;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                textoTituloActivity.setText(titulo);
            }
            findViewById(R.id.linearToolbarModal).setBackgroundColor(corPrimaria);
            toolbar.setNavigationIcon(AppCompatResources.getDrawable(this, R.drawable.icone_minimizar));
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void armazenarExtras() {
        try {
            if (getIntent() != null) {
                configuracoesDTO = new ConfiguracaoLeCuponDTO();
                // The API key, secret and base URL come from the discount-club module of the
                // stored association data, and the CPF comes from the stored user data; the DTO is
                // later sent on to the success screen.
                configuracoesDTO.setApi_key(_globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_CLUBE_DESCONTO().Key);
                configuracoesDTO.setApi_secret(_globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_CLUBE_DESCONTO().Value);
                configuracoesDTO.setUrlConnection(_globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_CLUBE_DESCONTO().Url);
                configuracoesDTO.setCpf(_globals.consultarDadosUsuario().getCpf());

                repositorioLecupon = new RepositorioClasseLeCupon(this, configuracoesDTO.getUrlConnection());
                // The stored associate JSON is parsed into the authentication object that supplies
                // the access-token, client and uid headers in configurarHashHeader.
                classeAutenticacaoUsuarioLeCupon = gson.fromJson(_globalsLeCupon.consultarDadosAssociadoLeCupon(), ClasseAutenticacaoUsuarioLeCupon.class);

                // The extra keys must match the ones the calling screen puts. tipo taken here is
                // only a starting value, because retornoDetalhesCupom replaces it with the
                // template from the server.
                txtNomeDetalhes.setText(getIntent().getStringExtra("nome"));
                this.idOrganizacao = getIntent().getStringExtra("id_Organizacao");
                this.urlLogo = getIntent().getStringExtra("urlLogo");
                this.urlBackground = getIntent().getStringExtra("urlBackground");
                this.idCupom = getIntent().getStringExtra("idCupon");
                this.tipo = getIntent().getStringExtra("tipo");

                txtDesconto.setText(getIntent().getStringExtra("desconto"));
                txtDescricao.setText(getIntent().getStringExtra("descricao"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void carregarImagem() {
        try {
            Picasso.get().load(urlBackground).into(imagemBackground);
            imagemLojaDetalhes.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Picasso.get().load(urlLogo).into(imagemLojaDetalhes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void buscarDetalhesCupom() {
        try {
            // The progress view is hidden again in retornoDetalhesCupom, or by
            // abrirTelaSucessoWebView.
            mostrarProgress(R.id.progressViewPadrao);
            HashMap<String, String> hashHeader = configurarHashHeader();
            HashMap<String, String> hashMap = new HashMap<>();
            // The request body names the coupon by "id" and its organization by "organization_id";
            // the reply arrives on the bus, not as a return value.
            hashMap.put("id", idCupom);
            hashMap.put("organization_id", idOrganizacao);
            repositorioLecupon.carregarDetalhesCupons(hashMap, hashHeader);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //RETORNO DA REQUISIÇÃO DE DETALHES DO CUPOM
    @Subscribe
    public void retornoDetalhesCupom(EventoDetalhesCupons eventoDetalhesCupons) {
        // The progress view is hidden before the null check, so an empty reply clears it too; in
        // that case the screen keeps only what the extras filled in.
        esconderProgress(R.id.progressViewPadrao);
        try {
            JsonObject retornoDetalhesCupons = eventoDetalhesCupons.retornoDetalhesCupons;
            if (retornoDetalhesCupons != null) {
                detalhesCupons = (gson.fromJson(retornoDetalhesCupons, ClasseDetalhesCupons.class));

                // SALVA O RetornoDetalhesCupons
                ControladorLogs.Companion.inicializar(this);
                // ControladorLogs is initialized with this context before the serialized details
                // are recorded under the discount-club consumption entry.
                ControladorLogs.Companion.gravarConsumo(UrlConsumo.ClubeDescontoLeCupon, gson.toJson(detalhesCupons));

                // From here on, tipo holds the server template, and both the switch below and
                // ativarCupom compare against it.
                tipo = detalhesCupons.getTemplate();
                configurarDetalhesCupom(retornoDetalhesCupons);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configurarDetalhesCupom(JsonElement retornoDetalhesCupons) {
        try {
            validarTextoRegras();
            // A null tipo makes the string switch throw a NullPointerException, which the catch
            // block absorbs. A template with no matching case leaves the buttons as the layout
            // defines them.
            switch (tipo) {
                case "qrcode":
                    configurarCupomQRCode(retornoDetalhesCupons);
                    break;
                case "link":
                    configurarCupomLink();
                    break;
                // "default" is a string literal compared like the others, not Java's default
                // label.
                case "default":
                case "coupon_code":
                    abrirTelaSucessoWebView();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configurarCupomQRCode(JsonElement retornoDetalhesCupons) {
        try {
            // The same JSON is parsed a second time, as ClasseCuponsOnline, to read its working
            // days.
            cupomOnline = gson.fromJson(retornoDetalhesCupons, ClasseCuponsOnline.class);
            preencherDias();
            btnCupomCodigo.setVisibility(View.GONE);
            btnCodigo.setText("Fazer leitura");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configurarCupomLink() {
        try {
            // The activation URL is kept so abrirTelaSucessoWebView can pass it on as
            // "linkAtivacao".
            linkAtivacao = detalhesCupons.getActivation_url();
            btnCupomCodigo.setText(detalhesCupons.getCode());
            constraintLayout17.setVisibility(View.GONE);
            constraintLayout16.setVisibility(View.GONE);
            // TextView shows a null code as empty, so a missing or empty code takes this branch.
            // The "Ir pra loja" label set here is compared again in ativarCupom, so the two
            // strings must stay identical.
            if (btnCupomCodigo.getText().equals("")) {
                btnCupomCodigo.setVisibility(View.GONE);
                btnCodigo.setText("Ir pra loja");
            } else {
                btnCodigo.setText("Copiar o Código e ir pra loja");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void validarTextoRegras() {
        try {
            // A coupon without rules shows the default rules text from the string resources.
            if (detalhesCupons.getRules() == null) {
                txtTextoRegras.setText(getResources().getString(R.string.regras));
            } else {
                txtTextoRegras.setText(detalhesCupons.getRules());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // CARREGA O HEADER DAS REQUISIÇÕES
    private HashMap<String, String> configurarHashHeader() {
        HashMap<String, String> hashHeader = new HashMap<>();
        // If a lookup throws, for example because the authentication object is null, the entries
        // after it are skipped and the partial map is still returned.
        try {
            hashHeader.put("api-secret", configuracoesDTO.getApi_secret());
            hashHeader.put("api-key", configuracoesDTO.getApi_key());
            hashHeader.put("access-token", classeAutenticacaoUsuarioLeCupon.getAccessToken());
            hashHeader.put("client", classeAutenticacaoUsuarioLeCupon.getClient());
            hashHeader.put("uid", classeAutenticacaoUsuarioLeCupon.getUid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashHeader;
    }

    //  MARCA OS DIAS DISPONÍVEIS PARA ATIVAÇÃO
    private void preencherDias() {
        try {
            List listaDia = Arrays.asList(cupomOnline.getWorking_days());
            for (int i = 0; listaDia.size() > i; i++) {
                // Availability is compared as the string "true". A null value throws, and the
                // catch block ends the loop early. Example: days ("0","true"), ("3","false"),
                // ("6","true") color btn01 and btn07 and set the flag.
                if (((ClasseWorkingDays) listaDia.get(i)).getIs_available().equals("true")) {
                    isAlgumDiaDisponivel = true;
                    configurarCorBotaoDia(((ClasseWorkingDays) listaDia.get(i)).getWeek_day());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configurarCorBotaoDia(String day) {
        try {
            // week_day "0" to "6" maps in order onto btn01 to btn07; any other value matches no
            // case and colors nothing.
            switch (day) {
                case "0":
                    btn01.setBackgroundColor(getResources().getColor(R.color.cor_aviso_baixo));
                    break;
                case "1":
                    btn02.setBackgroundColor(getResources().getColor(R.color.cor_aviso_baixo));
                    break;
                case "2":
                    btn03.setBackgroundColor(getResources().getColor(R.color.cor_aviso_baixo));
                    break;
                case "3":
                    btn04.setBackgroundColor(getResources().getColor(R.color.cor_aviso_baixo));
                    break;
                case "4":
                    btn05.setBackgroundColor(getResources().getColor(R.color.cor_aviso_baixo));
                    break;
                case "5":
                    btn06.setBackgroundColor(getResources().getColor(R.color.cor_aviso_baixo));
                    break;
                case "6":
                    btn07.setBackgroundColor(getResources().getColor(R.color.cor_aviso_baixo));
                    break;
                default:
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public entry point for redemption. It sends organization_id, coupon_id and the given
     * confirmation_key, and the reply arrives as an EventoGerarCodigo handled by
     * retornoGerarCupom.
     */
    public void resgatarCupom(String confirmation_key) {
        try {
            esconderProgress(R.id.progressViewPadrao);
            HashMap<String, String> hashHeader = configurarHashHeader();
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("organization_id", idOrganizacao);
            hashMap.put("coupon_id", idCupom);
            hashMap.put("confirmation_key", confirmation_key);

            repositorioLecupon.resgatarCupom(hashMap, hashHeader);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //RETORNO DA REQUISIÇÃO DE ATIVAÇÃO DE CUPOM
    @Subscribe
    public void retornoGerarCupom(EventoGerarCodigo eventoGerarCodigo) {
        esconderProgress(R.id.progressViewPadrao);
        try {
            JsonObject retornoGerarCodigo = eventoGerarCodigo.retornoGerarCodigo;
            // A reply with a body counts as success: its fields are copied into the members that
            // abrirTelaSucessoPadrao forwards.
            if (retornoGerarCodigo != null) {
                Gson gsonSucessoQRcode = new Gson();
                classeSucessoQRcode = gsonSucessoQRcode.fromJson(retornoGerarCodigo, ClasseSucessoQRcode.class);
                number = classeSucessoQRcode.getNumber();
                coupon_number = classeSucessoQRcode.getCoupon_number();
                coupon_description = classeSucessoQRcode.getCoupon_description();
                dataAtivacao = classeSucessoQRcode.getCreated_at();

                abrirTelaSucessoPadrao();
            } else {
                // On failure, mensagemErro is parsed as JSON and its "error" field is shown. If
                // the text is not JSON or has no "error" field, a JSONException is thrown, the
                // catch block absorbs it and no dialog appears.
                JSONObject jsonObject = new JSONObject(eventoGerarCodigo.mensagemErro);
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
                // The dialog cannot be cancelled, so only the "Entendi" button closes it, and that
                // button clears isQRCodeLido.
                builder.setMessage(jsonObject.getString("error"))
                        .setCancelable(false)
                        .setPositiveButton("Entendi", (dialog, which) -> {
                            isQRCodeLido = false;
                        });
                builder.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void ativarCupom() {
        try {
            // tipo is the extra's value until the details reply replaces it, so a click before the
            // reply acts on the caller's value. Types other than "qrcode" and "link" do nothing on
            // click.
            if (tipo.equals("qrcode")) {
                mostrarLayoutLeitura();
            }
            if (tipo.equals("link")) {
                // The code is copied only when configurarCupomLink found one, which it shows by
                // giving the button a label other than "Ir pra loja".
                if (!btnCodigo.getText().equals("Ir pra loja")) {
                    copiarCodigo();
                }
                abrirTelaSucessoWebView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void mostrarLayoutLeitura() {
        try {
            // The main layout is hidden and the scanner fragment is placed in frameLeitura. The
            // transaction is not added to the back stack, so pressing back leaves the activity
            // instead of closing the scanner.
            if (isAlgumDiaDisponivel) {
                constraintLayout.setVisibility(View.GONE);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                EscanearQRCodeFragment escanearQRCodeFragment = new EscanearQRCodeFragment();
                transaction.replace(R.id.frameLeitura, escanearQRCodeFragment);
                transaction.commit();
            } else {
                alertaDiasIndisponiveis();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void alertaDiasIndisponiveis() {
        try {
            AlertDialog.Builder builderDialog = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
            builderDialog.setTitle("Dias Indisponíveis");
            builderDialog.setMessage("Este estabelecimento ainda não disponibilizou os dias para válidos para ativação deste cupom!");
            // Confirming the alert leaves the screen through onBackPressed, so the user cannot
            // scan on a coupon with no available days.
            builderDialog.setPositiveButton("OK", (dialog, which) -> {
                onBackPressed();
            });
            builderDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void copiarCodigo() {
        try {
            // The toast below is shown even when no clipboard service is returned and nothing was
            // copied.
            if (getSystemService(Service.CLIPBOARD_SERVICE) != null) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Service.CLIPBOARD_SERVICE);
                clipboard.setText(btnCupomCodigo.getText());
            }
            Toast.makeText(getBaseContext(), "Código de barras copiado: " + btnCupomCodigo.getText(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for storage and camera permission with REQUEST_CAMERA_PERMISSION. The user's answer
     * comes back asynchronously, so the true returned here does not mean the permission was
     * granted.
     */
    public boolean abrirCamera() {
        try {
            ActivityCompat.requestPermissions(DetalhesCupomLeCuponActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the one takeBarcodePicture uses when it starts the external scanner.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                data.getStringExtra("SCAN_RESULT");
            }
        }
    }

    private void takeBarcodePicture() {
        try {
            // The action targets an external scanner app. If no installed app handles it,
            // startActivityForResult throws ActivityNotFoundException, which the catch block
            // absorbs.
            Intent intent = new Intent("com.google.zxing.client.android.SCAN");
            intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
            startActivityForResult(intent, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void abrirTelaSucessoWebView() {
        try {
            esconderProgress(R.id.progressViewPadrao);
            // Used for the link, default and coupon_code templates. On the default and coupon_code
            // path no redemption has happened, so number, coupon_number, coupon_description and
            // dataAtivacao are still null. The extra keys must match the ones
            // SucessoWebViewLeCuponActivity reads.
            Intent intent = new Intent(DetalhesCupomLeCuponActivity.this, SucessoWebViewLeCuponActivity.class);
            intent.putExtra("desconto", txtDesconto.getText());
            intent.putExtra("tipo", tipo);
            intent.putExtra("descrition", coupon_description);
            intent.putExtra("number", number);
            intent.putExtra("dataAtivacao", dataAtivacao);
            intent.putExtra("cupomNumber", coupon_number);
            intent.putExtra("idCupon", idCupom);
            intent.putExtra("urlLogo", urlLogo);
            intent.putExtra("urlBackground", urlBackground);
            intent.putExtra("nome", txtNomeDetalhes.getText());
            // putExtra accepts this object only because ConfiguracaoLeCuponDTO is Serializable or
            // Parcelable.
            intent.putExtra("Configuracoes", configuracoesDTO);
            intent.putExtra("id_Organizacao", idOrganizacao);
            intent.putExtra("linkAtivacao", linkAtivacao);
            intent.putExtra("codigo", btnCupomCodigo.getText().toString());
            startActivity(intent);
            overridePendingTransition(R.anim.slide_up, R.anim.no_animation);
            // The activity finishes after starting the success screen, so going back from the
            // success screen does not return here.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void abrirTelaSucessoPadrao() {
        try {
            esconderProgress(R.id.progressViewPadrao);
            // Used after a successful QR redemption. It opens the same success screen with the
            // same extras as abrirTelaSucessoWebView, except that it sends no "Configuracoes".
            Intent intent = new Intent(DetalhesCupomLeCuponActivity.this, SucessoWebViewLeCuponActivity.class);
            intent.putExtra("desconto", txtDesconto.getText());
            intent.putExtra("tipo", tipo);
            intent.putExtra("descrition", coupon_description);
            intent.putExtra("number", number);
            intent.putExtra("dataAtivacao", dataAtivacao);
            intent.putExtra("cupomNumber", coupon_number);
            intent.putExtra("idCupon", idCupom);
            intent.putExtra("urlLogo", urlLogo);
            intent.putExtra("urlBackground", urlBackground);
            intent.putExtra("nome", txtNomeDetalhes.getText());
            intent.putExtra("id_Organizacao", idOrganizacao);
            intent.putExtra("linkAtivacao", linkAtivacao);
            intent.putExtra("codigo", btnCupomCodigo.getText().toString());
            startActivity(intent);
            overridePendingTransition(R.anim.slide_up, R.anim.no_animation);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide-down animation pairs with the slide-up used when the success screens are
        // opened.
        overridePendingTransition(R.anim.slide_down, R.anim.no_animation);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Bus registration follows onStart/onStop. Responses that came while the activity was
        // stopped were kept by receptorTelaParada and are handled now.
        BusProviderModulos.getInstance().register(this);
        if (retornoDetalhesGuardado != null) {
            // The kept replies are passed straight to the handlers, details first, and each one is
            // cleared afterwards so it is not replayed on the next start.
            retornoDetalhesCupom(retornoDetalhesGuardado);
            retornoDetalhesGuardado = null;
        }
        if (retornoGerarCodigoGuardado != null) {
            retornoGerarCupom(retornoGerarCodigoGuardado);
            retornoGerarCodigoGuardado = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the activity is unregistered here; receptorTelaParada stays on the bus until
        // onDestroy.
        BusProviderModulos.getInstance().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProviderModulos.getInstance().unregister(receptorTelaParada);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        try {
            // Clicks from any other view are ignored.
            if (v.getId() == btnCodigo.getId()) {
                ativarCupom();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
