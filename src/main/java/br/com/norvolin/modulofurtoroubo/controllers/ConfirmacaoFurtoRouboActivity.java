/*
 * Shows a summary of a theft/robbery report received as a serialized ClasseFurtoRoubo extra and
 * makes the user accept terms in a dialog before sending it. onCreate loads the report and the
 * association data, and configurarLayout fills the summary. The confirm button opens the terms
 * dialog, and accepting it calls enviarAvisoFurtoRoubo, which serializes a DTO to JSON and passes
 * it to the repository. The repository's answer arrives on retornoRepositorio through BusProvider,
 * which is registered in onResume and unregistered in onStop. A final non-cancelable dialog then
 * finishes the activity with result code 1, the same code DadosAssociadoFurtoRouboActivity answers
 * by finishing itself.
 */
package br.com.norvolin.modulofurtoroubo.controllers;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.controllers.webview.WebViewTermoRegulamento;
import br.com.norvolin.genericos.objetodominio.ClasseAssociacao;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.modulofurtoroubo.R;
import br.com.norvolin.modulofurtoroubo.databinding.ActivityConfirmacaoFurtoRouboBinding;
import br.com.norvolin.modulofurtoroubo.dto.ClasseEntradaFurtoRouboDTO;
import br.com.norvolin.modulofurtoroubo.objetodominio.ClasseFurtoRoubo;
import br.com.norvolin.modulofurtoroubo.repositorio.FurtoERouboRepositorio;
import br.com.norvolin.modulofurtoroubo.repositorio.evento.FurtoRouboEvento;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;

public class ConfirmacaoFurtoRouboActivity extends BaseActivity implements View.OnClickListener {

    private ActivityConfirmacaoFurtoRouboBinding binding;

    /**
     * The send call returns nothing here; its outcome comes back later as a FurtoRouboEvento
     * delivered to retornoRepositorio.
     */
    private FurtoERouboRepositorio _furtoRouboRepositorio;

    private Globals _globals;
    /**
     * The report filled in by the earlier screens. If the "FurtoRoubo" extra is absent it stays
     * null, the first setText in configurarLayout throws, and that method's catch skips the rest
     * of the layout setup.
     */
    private ClasseFurtoRoubo _furtoRoubo;
    private Gson _gson;
    /**
     * One builder is shared by every opening of the terms dialog, and abrirAlertaPPA gives it a
     * freshly inflated view each time.
     */
    private AlertDialog.Builder _alert;
    private ClasseAssociacao _associacao;

    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            binding = ActivityConfirmacaoFurtoRouboBinding.inflate(getLayoutInflater());
            View view = binding.getRoot();
            setContentView(view);

            // corPrimaria comes from BaseActivity and tints the status bar, toolbar, icons and
            // buttons on this screen.
            getWindow().setStatusBarColor(corPrimaria);

            _furtoRouboRepositorio = new FurtoERouboRepositorio(this);
            _globals = new Globals(ConfirmacaoFurtoRouboActivity.this);
            _gson = new Gson();
            _alert = new AlertDialog.Builder(this, R.style.CustomAlertDialog);

            _associacao = _globals.consultarDadosAssociacao();

            // "FurtoRoubo" is the key the flow uses to pass the report between screens, as
            // proximaTela in DadosAssociadoFurtoRouboActivity does.
            if (getIntent().hasExtra("FurtoRoubo"))
                _furtoRoubo = (ClasseFurtoRoubo) getIntent().getSerializableExtra("FurtoRoubo");

            // Must run after binding and _furtoRoubo are set, because it reads both.
            configurarLayout();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configurarLayout() {
        try {
            toolbar = findViewById(R.id.collapse_toolbar);
            collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);

            setSupportActionBar(toolbar);

            collapsingToolbarLayout.setTitle(getString(R.string.titulo_activity_confirmacao_furto_roubo));
            collapsingToolbarLayout.setBackgroundColor(corPrimaria);

            toolbar.setNavigationIcon(AppCompatResources.getDrawable(this, R.drawable.icone_voltar));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            toolbar.setBackgroundColor(corPrimaria);
            collapsingToolbarLayout.setBackgroundColor(corPrimaria);

            // mutate() gives each drawable its own state, so the tint does not spread to other
            // views that share the same resource.
            binding.imagemUsuarioAvatarConfirmacao.getDrawable().mutate().setTint(corPrimaria);
            binding.imagemVeiculoConfirmacao.getDrawable().mutate().setTint(corPrimaria);
            binding.imagemPonteiroLocalConfirmacao.getDrawable().mutate().setTint(corPrimaria);

            binding.textoNomeAssociadoConfirmacao.setText(_furtoRoubo.getNomeAssociado());
            binding.textoPlacaConfirmacao.setText(_furtoRoubo.getPlacaVeiculoAssociado());
            binding.textoTelefoneConfirmacao.setText(_furtoRoubo.getTelefoneAssociado());
            binding.textoEnderecoConfirmacao.setText(_furtoRoubo.getLocalizacao());
            binding.textoModeloFurtoRouboConfirmacao.setText(_furtoRoubo.getModeloVeiculo());

            binding.botaoConfirmarFurtoRoubo.getBackground().mutate().setTint(corPrimaria);
            binding.botaoConfirmarFurtoRoubo.setOnClickListener(this);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the terms dialog from activity_aceite_ppa. The switch only recolors the accept button
     * and never disables it, so the real gate is the isChecked test in the accept listener.
     */
    private void abrirAlertaPPA(){
        try{
            View viewDialog = getLayoutInflater().inflate(R.layout.activity_aceite_ppa, null);
            _alert.setView(viewDialog);

            SwitchCompat switchAceite = viewDialog.findViewById(R.id.switchAceite);
            AppCompatButton botaoCancelarTermos = viewDialog.findViewById(R.id.botaoCancelarTermos);
            AppCompatButton botaoAceitarTermos = viewDialog.findViewById(R.id.botaoAceitarTermos);
            AppCompatTextView txtTermoDeUso = viewDialog.findViewById(R.id.txtTermoDeUso);
            LinearLayoutCompat linearLayoutTitulo = viewDialog.findViewById(R.id.linearLayoutTitulo);
            AppCompatTextView textoTituloModal = findViewById(R.id.text_title_activity_modal);
            AppCompatTextView txtRegulamentoInterno = viewDialog.findViewById(R.id.txtRegulamentoInterno);

            txtTermoDeUso.setText(getResources().getString(R.string.MENSAGEM_REGULAMENTO_FURTO_ROUBO));

            linearLayoutTitulo.getBackground().mutate().setTint(corPrimaria);

            // Opens WebViewTermoRegulamento with a slide-up animation. If starting it fails, a
            // toast is shown instead of an exception.
            txtRegulamentoInterno.setOnClickListener(v -> {
                try{
                    //abrir link de regulamento
                    Intent intent = new Intent(ConfirmacaoFurtoRouboActivity.this, WebViewTermoRegulamento.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_up, R.anim.no_animation);
                }
                catch(Exception e){
                    e.printStackTrace();
                    Toast.makeText(getBaseContext(), "Alerta: Link do Termo de Uso / Regulamento com formato incorreto.", Toast.LENGTH_SHORT).show();
                }
            });

            // The accept button is primary-colored when the switch is checked and grey otherwise.
            // It stays clickable in both states.
            switchAceite.setOnClickListener(v -> {
                try{
                    if (((SwitchCompat)v).isChecked()){
                        botaoAceitarTermos.getBackground().mutate().setTint(corPrimaria);
                    }
                    else{
                        botaoAceitarTermos.getBackground().mutate().setTint(getResources().getColor(R.color.cor_cinza_baixo));
                    }
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            });

            // The dialog is created before the button listeners, because their lambdas close over
            // this instance to dismiss it.
            final AlertDialog AlertDialog = _alert.create();

            botaoCancelarTermos.setOnClickListener(v -> AlertDialog.dismiss());

            botaoAceitarTermos.setOnClickListener(v -> {
                try {
                    if (switchAceite.isChecked()){
                        // The dialog is dismissed before sending, so the progress view shown by
                        // enviarAvisoFurtoRoubo is not covered by it.
                        AlertDialog.dismiss();
                        enviarAvisoFurtoRoubo();
                    }else{
                        Toast.makeText(getBaseContext(), "Para continuar é necessário concordar com os termos de uso.", Toast.LENGTH_SHORT).show();
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            });

            AlertDialog.show();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Adds the device token, the login's association code and the typed observation to the report,
     * then wraps it in the DTO. The association's theft e-mail is the only entry in copias. The
     * sender falls back to the main e-mail when the theft e-mail is null or empty, since
     * TextUtils.isEmpty treats null as empty. Example: if getEmailFurtoRoubo returns "", the
     * sender is getEmailPrincipal while copias is still {""}.
     */
    private void enviarAvisoFurtoRoubo() {
        try {
            _furtoRoubo.setToken(_globals.consultarDeviceToken());
            _furtoRoubo.setCodigoAssociacao(_globals.consultarCodigoAssociacaoLoginUsuario());
            _furtoRoubo.setObservacao(binding.textoObservacaoConfirmacao.getText().toString());

            String email[] = {_globals.consultarDadosAssociacao().getEmailFurtoRoubo()};

            ClasseEntradaFurtoRouboDTO classeEntradaFurtoRouboDTO = new ClasseEntradaFurtoRouboDTO();

            String remetente = (!TextUtils.isEmpty(_globals.consultarDadosAssociacao().getEmailFurtoRoubo())) ? _globals.consultarDadosAssociacao().getEmailFurtoRoubo() : _globals.consultarDadosAssociacao().getEmailPrincipal();

            classeEntradaFurtoRouboDTO.setFurtoRoubo(_furtoRoubo);
            classeEntradaFurtoRouboDTO.setCopias(email);
            classeEntradaFurtoRouboDTO.setRemetente(remetente);
            classeEntradaFurtoRouboDTO.setSessaoAplicativo(_globals.consultarEntradaSessaoAplicativo());

            _furtoRouboRepositorio.enviarAvisoFurtoRoubo(_gson.toJson(classeEntradaFurtoRouboDTO));
            // The progress view is shown after the request is handed off. It is hidden at the
            // start of retornoRepositorio.
            mostrarProgress(R.id.progressViewPadrao);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Retorno
    public void retornoRepositorio(FurtoRouboEvento furtoRouboEvento) {
        // Runs before the try, so the progress view is hidden whatever the outcome.
        esconderProgress(R.id.progressViewPadrao);

        try {
            // The flow of outcomes: a non-null mensagemErro shows a toast. Otherwise the JSON
            // "Sucesso" flag decides. retornoError holds that flag, and true opens the success
            // dialog. A missing key or a value of the wrong type throws and lands in the generic
            // toast at the end.
            if (furtoRouboEvento.mensagemErro == null) {
                boolean retornoError = furtoRouboEvento.retornoFurtoRoubo.get("Sucesso").getAsBoolean();

                if (retornoError)
                    alertaFinalizacao("Aviso de furto e roubo enviado com sucesso!", "Sucesso");
                else {
                    String retornoErro = furtoRouboEvento.retornoFurtoRoubo.get("RetornoErro").getAsString();

                    if (!retornoErro.isEmpty()) {
                        // An error text that mentions "email" goes through alertaFinalizacao and
                        // closes the flow with result 1, just as success does. Any other error
                        // only shows a toast and leaves the user on this screen to try again.
                        if (retornoErro.contains("email"))
                            alertaFinalizacao(retornoErro, "Atenção");
                        else
                            Toast.makeText(this, retornoErro, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this, furtoRouboEvento.mensagemErro, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else {
                Toast.makeText(this, furtoRouboEvento.mensagemErro, Toast.LENGTH_LONG).show();
            }
        }catch (Exception ex){
            Toast.makeText(this, "Não foi possivel enviar o aviso de furto e roubo, favor tentar novamente!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The dialog cannot be cancelled, so "Entendi" is the only way out. It closes the keyboard,
     * sets result 1 and finishes the activity.
     */
    public void alertaFinalizacao(String mensagem, String titulo) {
        try {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
            dialog.setTitle(titulo)
                    .setMessage(mensagem)
                    .setCancelable(false)
                    .setPositiveButton("Entendi", (dialogInterface, i) -> {
                        try {
                            fecharTeclado();

                            setResult(1, new Intent());
                            finish();
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    });

            AlertDialog alertDialog = dialog.create();
            alertDialog.show();
        }
        catch (Exception ex) {
            // If building the dialog fails, the exception text is shown in a toast and the
            // activity stays open.
            Toast.makeText(this, "Erro ao montar alerta " + ex, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // This activity listens for clicks only on the confirm button, so any other view id
            // does nothing.
            if (v.getId() == binding.botaoConfirmarFurtoRoubo.getId()) {
                abrirAlertaPPA();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering on every resume pairs with the unregistration in onStop, so this activity's
        // registration lasts only from resume to stop.
        BusProvider.registrar(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BusProvider.desRegistrar();
    }
}
