/*
 * onCreate takes the notification from the mensagemNotificacaoPush intent extra. configurarLayout
 * then fills the toolbar, texts and image and wires the "see more" button, and
 * configurarNotificacaoVisualizada rewrites the stored JSON list with this entry flagged as seen.
 * The button passes the notification's destination string to abrirModuloAcaoTelaDestinoPush, which
 * maps it to a Controlador intent. abrirModuloDestino then starts, skips or rejects that intent
 * based on its flags and action. The success callbacks start the matching main activity, and the
 * error callbacks show a toast or an alert.
 */
package br.com.norvolin.modulopushnotification.controllers;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.controlador.Controlador;
import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.dto.MensagemNotificacaoPush;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulolecuponbeneficios.Utils.GlobalsLeCupon;
import br.com.norvolin.modulolecuponbeneficios.controller.AutenticacaoLeCuponListener;
import br.com.norvolin.modulolecuponbeneficios.controller.PrincipalLeCuponActivity;
import br.com.norvolin.modulolecuponbeneficios.eventos.EventoAutenticarUsuarioLeCupon;
import br.com.norvolin.modulopushnotification.R;
import br.com.norvolin.modulopushnotification.databinding.ActivityDetalhesNotificacoesBinding;
import br.com.norvolin.modulorastreamentologica.controllers.login.AutenticacaoLogicaListener;
import br.com.norvolin.modulorastreamentologica.controllers.principal.PrincipalLogicaActivity;
import br.com.norvolin.modulorastreamentologica.dto.ClasseRastreamentoLogica;

import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.Arrays;
import java.util.List;

/**
 * Shows a saved push notification, marks it as read in the stored list, and for logged-in users
 * can open the module named in its destination. Modules that log in first (LeCupon, Lógica) report
 * back through the listeners, as on the home.
 */
public class DetalhesNotificacoesActivity extends BaseActivity implements AutenticacaoLeCuponListener, AutenticacaoLogicaListener {

    private Controlador controlador;
    private ActivityDetalhesNotificacoesBinding binding;
    private Toolbar toolbar;
    private AppCompatTextView textoTituloActivity;
    private MensagemNotificacaoPush mensagemNotificacaoPushSelecionada;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            binding = ActivityDetalhesNotificacoesBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());

            Window window = this.getWindow();
            window.setStatusBarColor(corPrimaria);

            controlador = new Controlador(this);

            // Without this extra the field stays null. The first read in configurarLayout then
            // throws into its catch, leaving the rest of the layout unset.
            if (getIntent().hasExtra("mensagemNotificacaoPush"))
                mensagemNotificacaoPushSelecionada = (MensagemNotificacaoPush) getIntent().getSerializableExtra("mensagemNotificacaoPush");

            configurarLayout();
            // Runs even if configurarLayout failed, since that method catches its own exceptions.
            configurarNotificacaoVisualizada();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void configurarLayout() {
        try {
            toolbar = findViewById(R.id.toolbar_modal);
            textoTituloActivity = findViewById(R.id.text_title_activity_modal);

            setSupportActionBar(toolbar);

            toolbar.setBackgroundColor(corPrimaria);

            textoTituloActivity.setText("Detalhe da Notificação");

            findViewById(R.id.linearToolbarModal).setBackgroundColor(corPrimaria);

            toolbar.setNavigationIcon(AppCompatResources.getDrawable(DetalhesNotificacoesActivity.this, R.drawable.icone_voltar));
            toolbar.setNavigationOnClickListener(view -> onBackPressed());

            binding.textoTituloDetalheNotificacao.setText(mensagemNotificacaoPushSelecionada.getTitulo());
            binding.textoDescricaoDetalheNotificacao.setText(mensagemNotificacaoPushSelecionada.getMensagem());
            // The stored date and time are joined as "<date> às <time>".
            binding.textoDataHoraDetalheNotificacao.setText(String.format("%s às %s", mensagemNotificacaoPushSelecionada.getData(), mensagemNotificacaoPushSelecionada.getHora()));

            Globals globals = new Globals(this);
            final boolean usuarioLogado = globals.isUsuarioLogado();

            // The button remains only when a user is logged in and the notification names a
            // destination. Its click listener is still attached below but cannot be reached while
            // the view is gone.
            if (!usuarioLogado || TextUtils.isEmpty(mensagemNotificacaoPushSelecionada.getTelaDestino())) {
                binding.botaoVerMaisNotificacao.setVisibility(View.GONE);
            }

            binding.botaoVerMaisNotificacao.getBackground().mutate().setTint(corPrimaria);

            binding.botaoVerMaisNotificacao.setOnClickListener(view -> {
                abrirModuloAcaoTelaDestinoPush(mensagemNotificacaoPushSelecionada.getTelaDestino());
            });

            // A blank or all-space URL hides the image. Otherwise Picasso loads it, and the
            // callback shows the view on success and hides it on error, while the builder listener
            // prints the loader's exception.
            if (TextUtils.isEmpty(mensagemNotificacaoPushSelecionada.getUrlImagem().trim())) {
                binding.imagemNotificacao.setVisibility(View.GONE);
            } else {
                Picasso.Builder builder = new Picasso.Builder(DetalhesNotificacoesActivity.this);
                builder.listener((picasso, uri, exception) -> {
                    exception.printStackTrace();
                });
                builder.build()
                        .load(mensagemNotificacaoPushSelecionada.getUrlImagem())
                        .into(binding.imagemNotificacao, new Callback() {
                            @Override
                            public void onSuccess() {
                                try {
                                    binding.imagemNotificacao.setVisibility(View.VISIBLE);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Exception ex) {
                                try {
                                    binding.imagemNotificacao.setVisibility(View.GONE);
                                } catch (Exception ex2) {
                                    ex.printStackTrace();
                                    ex2.printStackTrace();
                                }
                            }
                        });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void configurarNotificacaoVisualizada() {
        try {
            Globals globals = new Globals(DetalhesNotificacoesActivity.this);
            Gson gson = new Gson();

            // Gson reads the stored JSON into an array, and Arrays.asList wraps that array without
            // copying it. Setting the flag on an element therefore changes the list that is
            // serialized back. Matching is by id and stops at the first hit, and with no match the
            // list is saved unchanged.
            List<MensagemNotificacaoPush> lista = Arrays.asList(gson.fromJson(globals.consultarNotificacoesPush(), MensagemNotificacaoPush[].class));

            for (MensagemNotificacaoPush notificacaoPush : lista) {
                if (mensagemNotificacaoPushSelecionada.getId().equals(notificacaoPush.getId())) {
                    notificacaoPush.setMensagemVisualizada(true);
                    break;
                }
            }

            // The whole list is written back, replacing the stored value.
            globals.gravarNotificacaoPush(gson.toJson(lista));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void abrirModuloAcaoTelaDestinoPush(String tituloTelaDestino) {
        try {
            // Matching is exact and case-sensitive on these labels. "Adesão" and "Cotação" open
            // the same module, and any other label shows the not-available alert naming the
            // destination.
            switch (tituloTelaDestino) {
                case "Promoção":
                    abrirModuloDestino(controlador.moduloPromocao(), tituloTelaDestino);
                    break;
                case "Benefícios":
                    abrirModuloDestino(controlador.moduloBeneficios(), tituloTelaDestino);
                    break;
                case "Rastreamento":
                    abrirModuloDestino(controlador.moduloRastreamento(), tituloTelaDestino);
                    break;
                case "Indicação":
                    abrirModuloDestino(controlador.moduloConvideAmigo(), tituloTelaDestino);
                    break;
                case "Conheça Associação":
                    abrirModuloDestino(controlador.moduloSobreAssociacao(), tituloTelaDestino);
                    break;
                case "Chat":
                    abrirModuloDestino(controlador.moduloChatOnline(), tituloTelaDestino);
                    break;
                case "OndeEstamos":
                    abrirModuloDestino(controlador.moduloOndeEstamos(), tituloTelaDestino);
                    break;
                case "Assistência":
                    abrirModuloDestino(controlador.moduloAssistencia(), tituloTelaDestino);
                    break;
                case "Financeiro":
                    abrirModuloDestino(controlador.moduloFinanceiro(), tituloTelaDestino);
                    break;
                case "Eventos":
                    abrirModuloDestino(controlador.moduloEvento(), tituloTelaDestino);
                    break;
                case "Oficinas":
                    abrirModuloDestino(controlador.moduloOficinas(), tituloTelaDestino);
                    break;
                case "Adesão":
                case "Cotação":
                    abrirModuloDestino(controlador.moduloAdesaoOnline(), tituloTelaDestino);
                    break;
                case "Clube de Descontos":
                    abrirModuloDestino(controlador.moduloClubeDeDesconto(), tituloTelaDestino);
                    break;
                default:
                    UtilsMobile.apresentarAlertaNaoPossuiModulo(DetalhesNotificacoesActivity.this, String.format("Tela destino %s", tituloTelaDestino));
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void abrirModuloDestino(Intent intent, String tituloTelaDestino) {
        try {
            // The flag is compared with ==, so this branch matches only when it is the intent's
            // sole flag. An intent with no action is started directly, and one that carries an
            // action is treated as a module the app does not have.
            if (intent.getFlags() == Intent.FLAG_ACTIVITY_NO_USER_ACTION) {
                // The module's login runs; its listener below opens the module.
            } else if (intent.getAction() == null) {
                startActivity(intent);
            } else {
                UtilsMobile.apresentarAlertaNaoPossuiModulo(DetalhesNotificacoesActivity.this, String.format("Tela destino %s", tituloTelaDestino));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onAutenticacaoLeCuponSucesso(EventoAutenticarUsuarioLeCupon classeEventoAutenticacao) {
        try {
            // The authentication data is saved as JSON through GlobalsLeCupon before
            // PrincipalLeCuponActivity is started.
            new GlobalsLeCupon(this).gravarDadosAssociadoLeCupon(new Gson().toJson(classeEventoAutenticacao.classeAutenticacaoUsuarioLeCupon));
            startActivity(new Intent(this, PrincipalLeCuponActivity.class));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onAutenticacaoErro(String mensagem) {
        // The mensagem argument is not shown; the user sees a fixed denial text.
        // onAutenticacaoLogicaErro below shows its message in an alert instead.
        Toast.makeText(this, "Acesso não permitido.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAutenticacaoLogicaSucesso(ClasseRastreamentoLogica classeRastreamentoLogica) {
        try {
            // The authenticated tracking data goes to PrincipalLogicaActivity under the
            // classeRastreamentoLogica extra.
            startActivity(new Intent(this, PrincipalLogicaActivity.class).putExtra("classeRastreamentoLogica", classeRastreamentoLogica));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onAutenticacaoLogicaErro(String mensagem) {
        UtilsMobile.mostrarAlertaComBotao("Oops..", mensagem, null, this);
    }
}
