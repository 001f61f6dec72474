/*
 * Displays a summary screen built from a benefit object passed as JSON in the intent extra
 * "Beneficio". It shows the benefit's company, the association name and the user name from Globals
 * in three labels. The toolbar arrow and the finish button both leave through onBackPressed.
 * onCreate sets the layout before capturarComponentesTela looks views up, and
 * configurarComponentesTela uses the fields that lookup fills, so the three steps must keep this
 * order.
 */
package br.com.norvolin.modulobeneficios.controllers;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.modulobeneficios.R;
import br.com.norvolin.modulobeneficios.objetodominio.ClasseBeneficio;

import com.google.gson.Gson;

public class SucessoLeituraQRCodeActivity extends BaseActivity implements View.OnClickListener{

    // Componentes de tela
    private Toolbar toolbar;
    private AppCompatTextView textViewEstabelecimento;
    private AppCompatTextView textViewAssociacao;
    private AppCompatTextView textViewBeneficiario;
    private AppCompatButton botaoFinalizar;
    private ConstraintLayout constraintRootSucessoQrcode;
    // Componentes de tela

    // Objetos Dominio
    private ClasseBeneficio _beneficio;
    // Objetos Dominio

    // Variaveis de controle
    private Gson _gson;
    private Globals _globals;
    // Variaveis de controle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sucesso_leitura_qrcode);
        // corPrimaria is inherited from BaseActivity; configurarComponentesTela applies the same
        // value to the toolbar and the root layout.
        getWindow().setStatusBarColor(corPrimaria);

        _gson = new Gson();
        // Globals gets this activity as its context; configurarComponentesTela reads the
        // association and user names through it.
        _globals = new Globals(this);

        capturarComponentesTela();
        configurarComponentesTela();
    }

    private void capturarComponentesTela(){
        try{
            toolbar = findViewById(R.id.toolbar);
            textViewEstabelecimento = findViewById(R.id.textViewEstabelecimento);
            textViewAssociacao = findViewById(R.id.textViewAssociacao);
            textViewBeneficiario = findViewById(R.id.textViewBeneficiario);
            botaoFinalizar = findViewById(R.id.botaoFinalizar);
            constraintRootSucessoQrcode = findViewById(R.id.constraintRootSucessoQrcode);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * If any step throws, the rest of the setup is skipped and only the trace is printed. Fields
     * set further down, such as the finish button's listener, then stay unset.
     */
    private void configurarComponentesTela(){
        try{
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_voltar));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            toolbar.setBackgroundColor(corPrimaria);

            // The extra is read back with the same Gson instance created in onCreate. getEmpresa
            // of the restored ClasseBeneficio fills the establishment label.
            final String jsonBeneficio = getIntent().getStringExtra("Beneficio");
            _beneficio = _gson.fromJson(jsonBeneficio, ClasseBeneficio.class);
            constraintRootSucessoQrcode.setBackgroundColor(corPrimaria);
            textViewEstabelecimento.setText(_beneficio.getEmpresa());
            textViewAssociacao.setText(_globals.consultarDadosAssociacao().getNome());
            textViewBeneficiario.setText(_globals.consultarDadosUsuario().getNome());
            botaoFinalizar.setOnClickListener(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        try{
            // Only botaoFinalizar registers this activity as its listener. The id check keeps any
            // other view routed here from closing the screen.
            if (view.getId() == botaoFinalizar.getId()){
                onBackPressed();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
