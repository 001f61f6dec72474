/*
 * Shows one pop-up received as a serialized ClassePopUp in the "popUp" intent extra. The screen
 * sets the button text and loads an optional image with Picasso, and it offers three actions:
 * accept, close with the X, or don't show again. Each action sends a CadastrarPopUpDTO through
 * RepositorioAssociacao.cadastrarAcessosPopUp, and retornoPopUps handles the PopUpEvento reply and
 * finishes the activity on every path. The clicked action sets
 * isBotaoFecharOuNaoMostrarNovamenteClicado before the request, and that flag is how the reply
 * handler tells an accept from the other two actions.
 */
package br.com.norvolin.moduloassociacao.controllers;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.objetodominio.ClasseImagemPopUp;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.moduloassociacao.R;
import br.com.norvolin.moduloassociacao.databinding.ActivityPopUpBinding;
import br.com.norvolin.moduloassociacao.dto.CadastrarPopUpDTO;
import br.com.norvolin.moduloassociacao.objetodominio.ClassePopUp;
import br.com.norvolin.moduloassociacao.repositorio.RepositorioAssociacao;
import br.com.norvolin.moduloassociacao.repositorio.evento.PopUpEvento;

import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class PopUpActivity extends BaseActivity {

    private ActivityPopUpBinding binding;
    private RepositorioAssociacao repositorioAssociacao;
    private ClasseImagemPopUp classeImagemPopUp;
    private AppCompatImageView imagemPopUp;
    /**
     * Result code passed to setResult when an accepted pop-up has a destination; the caller reads
     * that destination from the returned intent's data URI.
     */
    private final int RESULT_POPUP = 25;
    private Globals globals;
    /**
     * Stays null when the intent has no "popUp" extra, and configurarLayout then fails on its
     * first line inside its catch, so no click listeners are attached.
     */
    private ClassePopUp popUpRetornado;
    /**
     * True for the X or don't-show-again actions and false for accept; retornoPopUps reads it so
     * that only an accept can open the destination screen.
     */
    private boolean isBotaoFecharOuNaoMostrarNovamenteClicado = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            binding = ActivityPopUpBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());
            getWindow().setStatusBarColor(corPrimaria);
            globals = new Globals(this);
            repositorioAssociacao = new RepositorioAssociacao(this);

            if (getIntent().hasExtra("popUp")) {
                popUpRetornado = (ClassePopUp) getIntent().getSerializableExtra("popUp");
            }

            configurarLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configurarLayout() {
        try {
            binding.botaoAceitarPopUp.setText(popUpRetornado.getTextoBotao());
            // mutate() gives this button its own background drawable, so tinting it with the
            // primary colour does not change other views that share the same drawable.
            binding.botaoAceitarPopUp.getBackground().mutate().setTint(corPrimaria);

            //remover o texto de nao mostrar novamente caso o tipo de impressao do pop up seja 0
            if (popUpRetornado.getTipoImpressoes() == 0) {
                binding.textViewNaoMostrarNovamentePopUp.setVisibility(View.GONE);
            }

            binding.botaoAceitarPopUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag is set before the request is sent, so it already holds the right
                    // value when the reply arrives.
                    isBotaoFecharOuNaoMostrarNovamenteClicado = false;
                    cadastrarAceitePopUp(true, false);
                }
            });

            //X da modal - fechar sem aceitar
            binding.imageFecharModal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isBotaoFecharOuNaoMostrarNovamenteClicado = true;
                    // Neither accepted nor denied, so the access is recorded only as viewed.
                    cadastrarAceitePopUp(false, false);
                }
            });

            //Nao mostrar novamente - registra como negado
            binding.textViewNaoMostrarNovamentePopUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isBotaoFecharOuNaoMostrarNovamenteClicado = true;
                    cadastrarAceitePopUp(false, true);
                }
            });

            carregarImagem();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void carregarImagem() {

        try {
            // A dedicated Picasso instance is built so its listener can print load failures; the
            // callback shows the image view on success and hides it on error.
            Picasso picasso = new Picasso.Builder(this)
                    .listener(new Picasso.Listener() {
                        @Override
                        public void onImageLoadFailed(Picasso picasso, Uri uri, Exception e) {
                            e.printStackTrace();
                        }
                    })
                    .build();
            picasso.load(popUpRetornado.getUrlImagem())
                    .into(binding.imagemPopUp, new Callback() {
                        @Override
                        public void onSuccess() {
                            try {
                                binding.imagemPopUp.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            try {
                                binding.imagemPopUp.setVisibility(View.GONE);
                            } catch (Exception e1) {
                                e.printStackTrace();
                                e1.printStackTrace();
                            }
                        }
                    });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the answer record from the association code, the login as the member's CPF, the
     * pop-up id, the caller's accepted and denied flags, visualizado always true, and the app
     * session entry. Progress is shown here and hidden in retornoPopUps, because the result
     * arrives only as a PopUpEvento.
     */
    private void cadastrarAceitePopUp(Boolean aceito, Boolean negado) {
        try {
            mostrarProgress(R.id.progressViewPadrao);
            CadastrarPopUpDTO cadastrarPopUpDTO = new CadastrarPopUpDTO();
            cadastrarPopUpDTO.setCodigoAssociacao(globals.consultarCodigoAssociacaoPadrao());
            cadastrarPopUpDTO.setAceito(aceito);
            cadastrarPopUpDTO.setId_PopUp(popUpRetornado.getId());
            cadastrarPopUpDTO.setCpfAssociado(globals.consultarLogin());
            cadastrarPopUpDTO.setNegado(negado);
            cadastrarPopUpDTO.setVisualizado(true);
            cadastrarPopUpDTO.setSessaoAplicativo(globals.consultarEntradaSessaoAplicativo());
            repositorioAssociacao.cadastrarAcessosPopUp(new Gson().toJson(cadastrarPopUpDTO));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A non-null mensagemErro means the request failed; otherwise the "Sucesso" boolean in the
     * JSON reply chooses between success and a toast showing "RetornoErro". Every branch,
     * including a caught exception, ends in finish().
     */
    @Retorno
    public void retornoPopUps(PopUpEvento popUpEvento) {
        try {
            esconderProgress(R.id.progressViewPadrao);

            if (popUpEvento.mensagemErro == null) {
                if (popUpEvento.retornoPopUp.get("Sucesso").getAsBoolean()) {
                    // Only an accept with a non-empty telaDestino returns RESULT_POPUP with the
                    // destination parsed as a URI. An empty destination, or a close or
                    // don't-show-again click, just finishes without setting a result here.
                    if (!isBotaoFecharOuNaoMostrarNovamenteClicado) {
                        if (!popUpRetornado.getTelaDestino().isEmpty()) {
                            Intent mIntent = new Intent();
                            Uri data = Uri.parse(popUpRetornado.getTelaDestino());
                            mIntent.setData(data);
                            setResult(RESULT_POPUP, mIntent);
                            finish();
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }
                } else {
                    Toast.makeText(this, "Não foi possível aceitar o popUp :" + popUpEvento.retornoPopUp.get("RetornoErro").getAsString(), Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else {
                Toast.makeText(this, "Erro ao buscar os popUps.", Toast.LENGTH_SHORT).show();
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onStart() {
        try {
            super.onStart();
            // Registration spans onStart to onStop, which is the window in which retornoPopUps is
            // meant to receive the repository's reply.
            BusProvider.registrar(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
            BusProvider.desRegistrar();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
