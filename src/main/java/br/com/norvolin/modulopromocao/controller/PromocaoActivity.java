/*
 * Shows the logged-in member's stored profile and address on a promotion form, lets them fill in
 * an e-mail and an answer, and submits the entry. onCreate builds the binding, Globals and Gson
 * before configurarLayout, which reads them to fill and tint the views. The submit button runs
 * validarCampos and then enviarPromocao, which packs the form into a ClasseEntradaPromocaoDTO,
 * shows the progress view and passes its JSON to PromocaoRepositorio. retornoRepositorio, marked
 * @Retorno, takes the PromocaoEvento reply, hides the progress view and reports the outcome. The
 * arrow icon collapses or expands the address block by animating its height toward the height
 * recorded after the first layout.
 */
package br.com.norvolin.modulopromocao.controller;

import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulopromocao.R;
import br.com.norvolin.modulopromocao.controller.dto.ClasseEntradaPromocaoDTO;
import br.com.norvolin.modulopromocao.controller.objetodominio.ClassePromocao;
import br.com.norvolin.modulopromocao.controller.repositorio.PromocaoRepositorio;
import br.com.norvolin.modulopromocao.controller.repositorio.evento.PromocaoEvento;
import br.com.norvolin.modulopromocao.databinding.ActivityPromocaoBinding;

import com.google.gson.Gson;

@SuppressWarnings("CodeBlock2Expr")
public class PromocaoActivity extends BaseActivity implements View.OnClickListener {

    private ActivityPromocaoBinding binding;
    private Globals _globals;
    private Gson _gson;
    private PromocaoRepositorio promocaoRepositorio;
    /**
     * Height in pixels of the address block as first laid out. It stays zero until the global
     * layout listener fills it, and every expand uses it as the target.
     */
    private int tamanhoConstraintEnderecoOriginal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception from here on is only printed, so the activity stays open with whatever was
        // set before the failure.
        try {
            super.onCreate(savedInstanceState);

            binding = ActivityPromocaoBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());

            Window window = this.getWindow();
            window.setStatusBarColor(corPrimaria);
            _globals = new Globals(this);
            _gson = new Gson();

            // Must run after _globals is built, because configurarLayout reads user and
            // association data through it.
            configurarLayout();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration with BusProvider happens on every resume, and onStop undoes it with
        // desRegistrar, so the two calls bracket the visible period.
        BusProvider.registrar(this);
    }

    private void configurarLayout() {
        try {
            Toolbar toolbar = findViewById(R.id.toolbar_modal);
            AppCompatTextView textoTituloActivty = findViewById(R.id.text_title_activity_modal);

            toolbar.setBackgroundColor(corPrimaria);
            findViewById(R.id.linearToolbarModal).setBackgroundColor(corPrimaria);

            setSupportActionBar(toolbar);

            String textoDestaque = getResources().getString(R.string.TEXTO_TITULO_PROMOCAO);

            // The toolbar text starts as the TEXTO_TITULO_PROMOCAO string and is replaced by the
            // promotion module's DescricaoApp when that lookup chain succeeds. The finally block
            // sets the text in both cases. The promotion title further down always uses the string
            // resource.
            try {
                textoDestaque = _globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_PROMOCAO().DescricaoApp;
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                textoTituloActivty.setText(textoDestaque);
            }

            toolbar.setNavigationIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.icone_minimizar, null));
            toolbar.setNavigationOnClickListener(v -> {
                onBackPressed();
            });

            binding.iconeNomePromocao.setImageTintList(ColorStateList.valueOf(corPrimaria));
            binding.iconeEmailPromocao.setImageTintList(ColorStateList.valueOf(corPrimaria));
            binding.iconeLapisEditarEmail.setImageTintList(ColorStateList.valueOf(corPrimaria));
            binding.iconeCPFPromocao.setImageTintList(ColorStateList.valueOf(corPrimaria));
            binding.iconeTelefonePromocao.setImageTintList(ColorStateList.valueOf(corPrimaria));
            binding.iconeEnderecoPromocao.setImageTintList(ColorStateList.valueOf(corPrimaria));
            binding.iconeEnderecoSetaPromocao.setImageTintList(ColorStateList.valueOf(corPrimaria));

            // mutate() gives this button its own drawable state, so the tint does not spread to
            // other views that share the same background resource.
            binding.botaoParticiparDaPromocao.getBackground().mutate().setTint(corPrimaria);

            binding.textViewEnderecoPromocao.setTextColor(corPrimaria);
            binding.textViewPerguntaPromocao.setTextColor(corPrimaria);
            binding.textViewTituloPromocao.setTextColor(corPrimaria);

            promocaoRepositorio = new PromocaoRepositorio(PromocaoActivity.this);

            // Name and address texts go through formatarTextoPascalCase, which adds a trailing
            // space. Number, CEP, state, e-mail, CPF and phone are shown as stored.
            binding.textViewNomePromocao.setText(formatarTextoPascalCase(_globals.consultarDadosUsuario().getNome()));
            binding.editTextEmailPromocao.setText(_globals.consultarDadosUsuario().getEmail());
            binding.textViewCPFPromocao.setText(_globals.consultarDadosUsuario().getCpf());
            binding.textViewTelefonePromocao.setText(_globals.consultarDadosUsuario().getTelefone());
            binding.textViewLogradouroPromocao.setText(formatarTextoPascalCase(_globals.consultarDadosUsuario().getLogradouro()));
            binding.textViewNumeroLogradouroPromocao.setText(_globals.consultarDadosUsuario().getNumero());
            binding.textViewComplementoLogradouroPromocao.setText(formatarTextoPascalCase(_globals.consultarDadosUsuario().getComplemento()));
            binding.textViewBairroPromocao.setText(formatarTextoPascalCase(_globals.consultarDadosUsuario().getBairro()));
            binding.textViewCepPromocao.setText(_globals.consultarDadosUsuario().getCep());
            binding.textViewEstadoPromocao.setText(_globals.consultarDadosUsuario().getEstado());
            binding.textViewCidadePromocao.setText(formatarTextoPascalCase(_globals.consultarDadosUsuario().getCidade()));

            binding.textViewPerguntaPromocao.setText(getResources().getString(R.string.TEXTO_PERGUNTA_PROMOCAO));
            binding.textViewTituloPromocao.setText(getResources().getString(R.string.TEXTO_TITULO_PROMOCAO));

            binding.botaoParticiparDaPromocao.setOnClickListener(this);
            binding.iconeEnderecoSetaPromocao.setOnClickListener(this);

            // The height is known only after layout, so a one-shot listener reads it on the first
            // global layout and then removes itself. Without the removal, every later relayout,
            // including each animation frame, would overwrite the saved height.
            ViewTreeObserver viewTreeObserver = binding.constraintComponentesEndereco.getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    binding.constraintComponentesEndereco.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    tamanhoConstraintEnderecoOriginal = binding.constraintComponentesEndereco.getHeight();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Checks only the e-mail and the answer, in that order, and returns false at the first empty
     * one after showing a toast. For the e-mail it also focuses the field and opens the keyboard.
     * Any exception also yields false, so nothing is sent.
     */
    public boolean validarCampos() {
        try {
            if (TextUtils.isEmpty(binding.editTextEmailPromocao.getText())) {
                Toast.makeText(PromocaoActivity.this, "Favor informar o e-mail.", Toast.LENGTH_SHORT).show();
                binding.editTextEmailPromocao.requestFocus();

                UtilsMobile.KeyboardUtils.mostrarTeclado(PromocaoActivity.this);

                return false;
            }
            if (TextUtils.isEmpty(binding.textViewRespostaPromocao.getText())) {
                Toast.makeText(PromocaoActivity.this, "Favor informar campo resposta.", Toast.LENGTH_SHORT).show();
                return false;
            }

            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    private void enviarPromocao() {
        try {
            // Each value is read back from the views, so what is sent is the displayed text. That
            // includes the capitalisation and trailing spaces from formatarTextoPascalCase and any
            // e-mail the user edited.
            ClassePromocao promocao = new ClassePromocao();

            promocao.setCodigoAssociacao(_globals.consultarCodigoAssociacaoPadrao());
            promocao.setNomeAssociado(String.valueOf(binding.textViewNomePromocao.getText()));
            promocao.setEmailAssociado(String.valueOf(binding.editTextEmailPromocao.getText()));
            promocao.setTelefoneAssociado(String.valueOf(binding.textViewTelefonePromocao.getText()));
            promocao.setLogradouro(String.valueOf(binding.textViewLogradouroPromocao.getText()));
            promocao.setNumero(String.valueOf(binding.textViewNumeroLogradouroPromocao.getText()));
            promocao.setComplemento(String.valueOf(binding.textViewComplementoLogradouroPromocao.getText()));
            promocao.setBairro(String.valueOf(binding.textViewBairroPromocao.getText()));
            promocao.setCidade(String.valueOf(binding.textViewCidadePromocao.getText()));
            promocao.setEstado(String.valueOf(binding.textViewEstadoPromocao.getText()));
            promocao.setCep(String.valueOf(binding.textViewCepPromocao.getText()));
            promocao.setPergunta(String.valueOf(binding.textViewPerguntaPromocao.getText()));
            promocao.setTituloPromocao(String.valueOf(binding.textViewTituloPromocao.getText()));
            promocao.setResposta(String.valueOf(binding.textViewRespostaPromocao.getText()));

            // The copy list always holds exactly one address: the association's main e-mail.
            String[] emailsCopias = new String[1];
            emailsCopias[0] = _globals.consultarDadosAssociacao().getEmailPrincipal();

            // A non-empty promotion e-mail becomes the sender. Otherwise the main e-mail is used,
            // so it is both the sender and the only copy.
            String remetente = !TextUtils.isEmpty(_globals.consultarDadosAssociacao().getEmailPromocao()) ? _globals.consultarDadosAssociacao().getEmailPromocao() : _globals.consultarDadosAssociacao().getEmailPrincipal();

            ClasseEntradaPromocaoDTO promocaoDTO = new ClasseEntradaPromocaoDTO();
            promocaoDTO.setPromocao(promocao);
            promocaoDTO.setRemetente(remetente);
            promocaoDTO.setCopias(emailsCopias);
            promocaoDTO.setSessaoAplicativo(_globals.consultarEntradaSessaoAplicativo());

            // The progress view shown here is hidden only in retornoRepositorio.
            mostrarProgress(R.id.progressViewPadrao);

            promocaoRepositorio.enviarPromocao(_gson.toJson(promocaoDTO));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Retorno
    public void retornoRepositorio(PromocaoEvento promocaoEvento) {
        try {
            esconderProgress(R.id.progressViewPadrao);

            // A set mensagemErro is shown as is. Otherwise a true Sucesso shows a confirmation and
            // closes the activity, and a false one shows the RetornoErro text. Any exception while
            // reading the reply, such as from a missing key, goes to the catch and its generic
            // failure toast.
            if (promocaoEvento.mensagemErro == null) {
                if (promocaoEvento.retornoPromocao.get("Sucesso").getAsBoolean()) {
                    Toast.makeText(PromocaoActivity.this, "Solicitaçao enviada com sucesso!", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(PromocaoActivity.this, promocaoEvento.retornoPromocao.get("RetornoErro").getAsString(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(PromocaoActivity.this, promocaoEvento.mensagemErro, Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            Toast.makeText(PromocaoActivity.this, "Uma falha foi detectada no aplicativo. Favor notificar a nossa equipe de desenvolvimento!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            int viewId = view.getId();

            if (viewId == binding.botaoParticiparDaPromocao.getId()) {
                if (validarCampos()) {
                    enviarPromocao();
                }
            } else if (viewId == binding.iconeEnderecoSetaPromocao.getId()) {
                // Exact height equality means the block is fully expanded, so it collapses to 0
                // and the arrow turns 180 degrees. Any other height expands back to the recorded
                // value with the arrow at 0. Example: with 300 recorded, a current 300 animates
                // 300 to 0, and a current 0 animates 0 to 300.
                if (binding.constraintComponentesEndereco.getHeight() == tamanhoConstraintEnderecoOriginal) {
                    animarConstraintComponentesEndereco(tamanhoConstraintEnderecoOriginal, 0);
                    binding.iconeEnderecoSetaPromocao.setRotation(180);
                } else {
                    animarConstraintComponentesEndereco(0, tamanhoConstraintEnderecoOriginal);
                    binding.iconeEnderecoSetaPromocao.setRotation(0);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uppercases the first letter of each space-separated word, lowercases the rest and appends a
     * space after every word: "RUA DAS FLORES" becomes "Rua Das Flores ". split drops trailing
     * empty strings, so trailing spaces are harmless. An empty word from a leading or doubled
     * space, an empty input or a null input makes the code throw, and the catch returns the input
     * unchanged.
     */
    private String formatarTextoPascalCase(String texto) {
        try {
            String[] nomeSplit = texto.split(" ");

            StringBuilder sb = new StringBuilder();

            for (String aNomeSplit : nomeSplit) {
                sb.append(aNomeSplit.substring(0, 1).toUpperCase() + aNomeSplit.substring(1).toLowerCase());
                sb.append(" ");
            }

            return sb.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            return texto;
        }
    }

    /**
     * Animates the block's layout height from alturaInicial to alturaFinal over 500 ms. Each frame
     * writes the value into the layout params and calls requestLayout, because changing the params
     * alone does not re-measure the view.
     */
    private void animarConstraintComponentesEndereco(int alturaInicial, int alturaFinal) {
        try {
            ValueAnimator alteracaoAltura = ValueAnimator.ofInt(alturaInicial, alturaFinal);
            alteracaoAltura.setDuration(500);
            alteracaoAltura.addUpdateListener(animation -> {
                binding.constraintComponentesEndereco.getLayoutParams().height = (int) animation.getAnimatedValue();
                binding.constraintComponentesEndereco.requestLayout();
            });
            alteracaoAltura.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        BusProvider.desRegistrar();
    }
}
