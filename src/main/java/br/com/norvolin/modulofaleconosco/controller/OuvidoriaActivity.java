/*
 * Runs the contact form where the user picks a reason, checks a phone and e-mail filled in from
 * the stored user data, writes a description and sends it. onClick validates the fields. It then
 * either builds the request in enviarEmailOuvidoria or shows the first problem found through
 * exibirMensagemErro. The repository answers later over the bus with an OuvidoriaEvento, which
 * retornoEnviarEmailOuvidoria handles. Bus registration is split in two: the activity itself is
 * registered from onStart to onStop, and receptorTelaParada from onCreate to onDestroy. A reply
 * that arrives while the screen is stopped is kept in retornoGuardado and handled on the next
 * onStart.
 */
package br.com.norvolin.modulofaleconosco.controller;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.moduloassociacao.repositorio.RepositorioAssociacao;
import br.com.norvolin.moduloassociacao.repositorio.evento.OuvidoriaEvento;
import br.com.norvolin.modulofaleconosco.R;
import br.com.norvolin.modulofaleconosco.adapter.AdapterMotivos;
import br.com.norvolin.modulofaleconosco.databinding.ActivityOuvidoriaBinding;
import br.com.norvolin.modulofaleconosco.objetodominio.ClasseEntradaOuvidoria;
import br.com.norvolin.modulofaleconosco.objetodominio.ClasseOuvidoria;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;
import java.util.regex.Pattern;

public class OuvidoriaActivity extends BaseActivity implements View.OnClickListener {
    private Globals _globals;
    private RepositorioAssociacao associacaoRepositorio;
    private AdapterMotivos adapterMotivos;
    private ActivityOuvidoriaBinding binding;
    /**
     * The chosen reason. Nothing in this class assigns it, so validation fails with the reason
     * message until it is set from outside.
     */
    public String motivoOuvidoria;
    /** The reply that came while the screen was stopped, kept for onStart. */
    private OuvidoriaEvento retornoGuardado;
    /**
     * Final, so the same instance that onCreate registers is the one onDestroy unregisters.
     */
    private final ReceptorTelaParada receptorTelaParada = new ReceptorTelaParada();

    /**
     * On the bus from onCreate to onDestroy. The bus hands the screen only what comes while it is
     * started, so this keeps the reply that comes while it is stopped.
     */
    public class ReceptorTelaParada {
        @Retorno
        public void guardarRetorno(OuvidoriaEvento ouvidoriaEvento) {
            // While the screen is started the activity's own retornoEnviarEmailOuvidoria receives
            // the event, and this check keeps it from being handled twice. If several replies come
            // while stopped, only the last one is kept.
            if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                retornoGuardado = ouvidoriaEvento;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            binding = ActivityOuvidoriaBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());

            getWindow().setStatusBarColor(corPrimaria);
            _globals = new Globals(this);
            associacaoRepositorio = new RepositorioAssociacao(this);
            // Registered here and not in onStart, so it stays on the bus while the screen is
            // stopped.
            BusProvider.registrar(receptorTelaParada);

            // The five reasons are fixed here. They are copied into an ArrayList because
            // Arrays.asList alone gives a fixed-size list.
            adapterMotivos = new AdapterMotivos(this, new ArrayList<>(Arrays.asList("Elogio", "Sugestão", "Solicitação", "Denúncia", "Cancelamento")));
            configurarLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Results are delivered between onStart and onStop. A reply that came while the screen
        // was stopped was kept by receptorTelaParada and is handled now.
        BusProvider.registrar(this);
        if (retornoGuardado != null) {
            retornoEnviarEmailOuvidoria(retornoGuardado);
            // Cleared after handling, so a later onStart does not show the same reply again.
            retornoGuardado = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        BusProvider.desRegistrar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        BusProvider.desRegistrar(receptorTelaParada);
    }

    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
            // Called after super, so the slide-down animation applies to the screen that is
            // closing.
            overridePendingTransition(R.anim.no_animation, R.anim.slide_down);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configurarLayout() {
        try {
            Toolbar toolbar = findViewById(R.id.toolbar_modal);
            AppCompatTextView textoNomeActivity = findViewById(R.id.text_title_activity_modal);
            setSupportActionBar(toolbar);
            String descricaoApp = getResources().getString(R.string.titulo_activity_ouvidoria);
            // The title defaults to the string resource. If any step of the association lookup
            // throws, the finally block still sets the title, and the resource text is shown.
            try {
                descricaoApp = _globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_FALE_CONOSCO_OUVIDORIA().DescricaoApp;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                textoNomeActivity.setText(descricaoApp);
            }

            toolbar.setNavigationIcon(AppCompatResources.getDrawable(this, R.drawable.icone_minimizar));
            toolbar.setNavigationOnClickListener(v -> onBackPressed());

            LinearLayoutCompat linearToolbarModal = findViewById(R.id.linearToolbarModal);
            linearToolbarModal.setBackgroundColor(corPrimaria);
            toolbar.setBackgroundColor(corPrimaria);

            // mutate() gives each icon its own drawable state, so the tint does not recolour other
            // views that share the same drawable.
            binding.iconeTelefoneOuvidoria.getDrawable().mutate().setTint(corPrimaria);
            binding.iconeEmailOuvidoria.getDrawable().mutate().setTint(corPrimaria);

            FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
            // With wrapping on, the reason items fill a row and continue on the next one instead
            // of scrolling sideways.
            layoutManager.setFlexWrap(FlexWrap.WRAP);
            binding.recyclerViewMotivos.setLayoutManager(layoutManager);
            binding.recyclerViewMotivos.setAdapter(adapterMotivos);

            String nomeUsuario = _globals.consultarDadosUsuario().getNome();
            // Only the first word is shown, capitalised. For example "MARIA SILVA" becomes
            // "Maria". Leading spaces are ignored, and an empty name leaves the first name empty
            // while the fields below are still set.
            String[] nomeArray = nomeUsuario.trim().split(" ");
            String primeiroNome = UtilsMobile.refatorarPrimeiraLetraMaiuscula(nomeArray[0]);
            binding.textoBoasVindasOuvidoria.setText(String.format("Olá %s, tudo bem?", primeiroNome));
            // The full name is shown after refatorarPrimeiraLetraMaiuscula, and this displayed
            // text is what enviarEmailOuvidoria later sends.
            binding.textoNomeOuvidoria.setText(UtilsMobile.refatorarPrimeiraLetraMaiuscula(_globals.consultarDadosUsuario().getNome()));
            // The mask watcher is added before the setText on the next line, so the stored DDD and
            // number also pass through it.
            binding.editTelefoneOuvidoria.addTextChangedListener(UtilsMobile.formatarMascara(binding.editTelefoneOuvidoria, "(##)#####-####"));
            binding.editTelefoneOuvidoria.setText(String.format("(%s) %s", _globals.consultarDadosUsuario().getDdd(), _globals.consultarDadosUsuario().getTelefone_celular()));
            binding.textoCpfOuvidoria.setText(UtilsMobile.cpfCNPJMask(_globals.consultarDadosUsuario().getCpf()));
            binding.editEmailOuvidoria.setText(_globals.consultarDadosUsuario().getEmail());
            configurarListenersEmailTelefoneDescricaoSolicitacao();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configurarListenersEmailTelefoneDescricaoSolicitacao() {
        try {
            binding.botaoEnviarOuvidoria.setOnClickListener(this);
            binding.editDescricaoSolicitacao.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // The warning is shown only when the length is exactly 350; any other
                        // length, shorter or longer, hides it.
                        if (binding.editDescricaoSolicitacao.length() == 350) {
                            binding.textoLimiteCaracteres.setVisibility(View.VISIBLE);
                        } else {
                            binding.textoLimiteCaracteres.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            binding.editTelefoneOuvidoria.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            binding.editEmailOuvidoria.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean validarCamposEmailTelefoneDescricaoSolicitacao() {
        boolean sucesso = false;

        try {
            if (!TextUtils.isEmpty(motivoOuvidoria) && !TextUtils.isEmpty(binding.editTelefoneOuvidoria.getText()) && Objects.requireNonNull(binding.editTelefoneOuvidoria.getText()).length() >= 13 && !TextUtils.isEmpty(binding.editEmailOuvidoria.getText()) && Pattern.compile(".+@.+\\..+").matcher(Objects.requireNonNull(binding.editEmailOuvidoria.getText())).matches() && !TextUtils.isEmpty(Objects.requireNonNull(binding.editDescricaoSolicitacao.getText()).toString().trim())) {
                sucesso = true;
            } else {
                sucesso = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sucesso;
    }

    /**
     * Shows a single message for the first check that fails, in the order reason, phone,
     * description, e-mail. Note that description comes before e-mail here, unlike in the
     * validation. For the last two checks it also focuses the field and opens the keyboard.
     */
    private void exibirMensagemErro() {
        try {
            String mensagem = "";

            if (TextUtils.isEmpty(motivoOuvidoria)) {
                mensagem = "Favor selecionar o motivo do contato.";
            } else if (TextUtils.isEmpty(binding.editTelefoneOuvidoria.getText()) || Objects.requireNonNull(binding.editTelefoneOuvidoria.getText()).length() < 13) {
                mensagem = "Favor informar o telefone.";
            } else {
                if (TextUtils.isEmpty(Objects.requireNonNull(binding.editDescricaoSolicitacao.getText()).toString().trim())) {
                    mensagem = "Favor informar a descrição da sua solicitação.";

                    binding.editDescricaoSolicitacao.requestFocus();
                    UtilsMobile.KeyboardUtils.mostrarTeclado(this);
                } else if (TextUtils.isEmpty(binding.editEmailOuvidoria.getText()) || !Pattern.compile(".+@.+\\..+").matcher(Objects.requireNonNull(binding.editEmailOuvidoria.getText())).matches()) {
                    mensagem = "Favor informar o e-mail.";

                    binding.editEmailOuvidoria.requestFocus();
                    UtilsMobile.KeyboardUtils.mostrarTeclado(this);
                }
            }

            UtilsMobile.mostrarAlertaTemporario(1, mensagem, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void enviarEmailOuvidoria() {
        try {
            // The progress shown here is hidden in retornoEnviarEmailOuvidoria once the bus
            // delivers the reply.
            mostrarProgress(R.id.progressViewPadrao);

            // Name and CPF are read from the text views, so they are sent as displayed: the name
            // with its capitalisation applied and the CPF with the cpfCNPJMask formatting. The
            // phone is sent as typed, mask included.
            String nome = binding.textoNomeOuvidoria.getText().toString();
            String cpf = binding.textoCpfOuvidoria.getText().toString();
            String telefone = Objects.requireNonNull(binding.editTelefoneOuvidoria.getText()).toString();
            String email = Objects.requireNonNull(binding.editEmailOuvidoria.getText()).toString();
            String msg = Objects.requireNonNull(binding.editDescricaoSolicitacao.getText()).toString();
            String tipoOuvidoria = motivoOuvidoria;

            ClasseOuvidoria objeto = new ClasseOuvidoria();
            objeto.setCodigoAssociacao(_globals.consultarCodigoAssociacaoPadrao());
            objeto.setNomeAssociado(nome);
            objeto.setTipoOuvidoria(tipoOuvidoria);
            objeto.setTelefoneAssociado(telefone);
            objeto.setEmailAssociado(email);
            objeto.setMensagem(msg);
            objeto.setCpfAssociado(cpf);
            objeto.setToken(_globals.consultarDeviceToken());

            String remetente = "";

            // The ouvidoria e-mail is the sender when it is set, and the main e-mail is used
            // otherwise. The main e-mail is also always the copy, so with no ouvidoria e-mail both
            // fields hold the same address.
            if (!TextUtils.isEmpty(_globals.consultarDadosAssociacao().getEmailOuvidoria())) {
                remetente = _globals.consultarDadosAssociacao().getEmailOuvidoria();
            } else {
                remetente = _globals.consultarDadosAssociacao().getEmailPrincipal();
            }

            ClasseEntradaOuvidoria classeEntradaOuvidoria = new ClasseEntradaOuvidoria();
            classeEntradaOuvidoria.setOuvidoria(objeto);
            classeEntradaOuvidoria.setRemetente(remetente);
            classeEntradaOuvidoria.setCopias(new String[]{_globals.consultarDadosAssociacao().getEmailPrincipal()});
            classeEntradaOuvidoria.setSessaoAplicativo(_globals.consultarEntradaSessaoAplicativo());

            // The whole input is serialised to one JSON string by Gson. The reply comes later on
            // the bus, not as a return value.
            String entrada = new Gson().toJson(classeEntradaOuvidoria);

            associacaoRepositorio.enviarEmailOuvidoria(entrada);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Retorno
    public void retornoEnviarEmailOuvidoria(OuvidoriaEvento ouvidoriaEvento) {
        // Hidden before any check, so the progress goes away even when reading the reply throws.
        esconderProgress(R.id.progressViewPadrao);

        try {
            // A request failure arrives in mensagemErro. Otherwise retornoOuvidoria is a JSON
            // object whose "Sucesso" flag chooses between the success dialog and the server's
            // "RetornoErro" text. If a key is missing, Gson's get returns null, and the resulting
            // exception leads to the generic message.
            if (ouvidoriaEvento.mensagemErro == null) {
                if (ouvidoriaEvento.retornoOuvidoria.get("Sucesso").getAsBoolean()) {
                    // The dialog button calls onBackPressed, so the screen closes after a
                    // successful send.
                    UtilsMobile.mostrarAlertaComBotao("Sucesso", "Envio realizado com sucesso. Obrigado pelo contato!", (dialogInterface, i) -> onBackPressed(), this);
                } else {
                    UtilsMobile.mostrarAlertaTemporario(0, ouvidoriaEvento.retornoOuvidoria.get("RetornoErro").getAsString(), this);
                }
            } else {
                UtilsMobile.mostrarAlertaTemporario(1, ouvidoriaEvento.mensagemErro, this);
            }
        } catch (Exception e) {
            e.printStackTrace();

            UtilsMobile.mostrarAlertaTemporario(1, "Não foi possivel realizar o envio, favor tentar novamente!", this);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // Only the send button is given this listener here. The id check ignores any other
            // view.
            if (view.getId() == binding.botaoEnviarOuvidoria.getId()) {
                if (validarCamposEmailTelefoneDescricaoSolicitacao()) {
                    enviarEmailOuvidoria();
                } else {
                    exibirMensagemErro();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
