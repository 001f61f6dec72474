/*
 * Shows the result screen after a coupon is chosen. onCreate runs three steps, and their order
 * matters. capturarComponentesTela finds every view. armazenarExtras builds the API configuration
 * and repository, parses the stored user JSON, and copies the intent extras into fields; it also
 * writes the store name and code into views, so it needs the views first. carregarItensTela then
 * reads those fields to pick one of three displays: a QR-code success layout when a "number" extra
 * exists, CPF-at-checkout instructions for tipo "default" or "coupon_code", or otherwise the
 * activation link loaded in a WebView. It also wires up the copy, back and finish buttons.
 */
package br.com.norvolin.modulolecuponbeneficios.controller;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.modulolecuponbeneficios.R;
import br.com.norvolin.modulolecuponbeneficios.Utils.GlobalsLeCupon;
import br.com.norvolin.modulolecuponbeneficios.dto.ConfiguracaoLeCuponDTO;
import br.com.norvolin.modulolecuponbeneficios.objetodominio.ClasseAutenticacaoUsuarioLeCupon;
import br.com.norvolin.modulolecuponbeneficios.repositorio.RepositorioClasseLeCupon;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SucessoWebViewLeCuponActivity extends BaseActivity {

    private WebView webAtivacao;
    private AppCompatImageView imageViewLogo;
    private AppCompatImageView imageViewBackground;
    private AppCompatButton botaoVoltar;
    private ConstraintLayout constraintLayouDefault;
    private AppCompatButton btnCodigo;
    private AppCompatTextView txtNomeSucesso;
    private ConstraintLayout layoutToolbarSucesso;
    private LinearLayoutCompat linearBotaoVoltar;
    private String _urlDestino;
    private AppCompatImageView imageViewSucesso;
    private AppCompatTextView txtQRCodeSucesso;
    private AppCompatButton buttonFinalizar;
    private AppCompatTextView txtDetalhesCupomNumber;
    private AppCompatTextView txtDetalheNumber;
    private AppCompatTextView txtDetalhesData;
    private AppCompatTextView txtDetalhesNome;
    private Globals _globals;
    private GlobalsLeCupon _globalsLeCupon;
    private Gson _gson;
    private ConfiguracaoLeCuponDTO configuracoesDTO;
    /**
     * The "number" extra. When it is non-null, carregarItensTela shows the QR-code success layout
     * instead of deciding by tipo.
     */
    private String number;
    private String coupon_number;
    private ClasseAutenticacaoUsuarioLeCupon classeAutenticacaoUsuarioLeCupon ;
    private RepositorioClasseLeCupon repositorioLecupon;
    private String idOrganizacao;
    private String idCupon;
    private String descontoCupon;
    /**
     * The "tipo" extra. When no number is present, "default" and "coupon_code" lead to the
     * instructions layout, and any other value leads to the WebView path.
     */
    private String tipo;
    private String coupon_description;
    /**
     * The "linkAtivacao" extra, loaded into the WebView. If it is null on the WebView path,
     * nothing beyond the hidden code button changes.
     */
    private String linkAtivacao;
    /**
     * The "dataAtivacao" extra. Only the QR-code layout uses it, via converterData.
     */
    private String dataAtivacao;
    private ConstraintLayout layoutWeb;
    private String urlLogo;
    private String urlBackground;
    private AppCompatTextView txtdetalhes;
    private String defult;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sucesso);
        getWindow().setStatusBarColor(corPrimaria);

        _globals = new Globals(this);
        _globalsLeCupon = new GlobalsLeCupon(this);
        _gson = new Gson();
        capturarComponentesTela();
        armazenarExtras();
        carregarItensTela();
    }

    private void capturarComponentesTela() {
        try
        {
            // The views are cast to AppCompat types, so each id must refer to a view of a
            // compatible class in activity_sucesso or a ClassCastException aborts the rest of the
            // lookups.
            webAtivacao = (WebView) findViewById(R.id.webAtivacao);
            imageViewLogo = (AppCompatImageView) findViewById(R.id.imageViewLogo);
            txtNomeSucesso = (AppCompatTextView)findViewById(R.id.txtNomeSucesso);
            imageViewBackground = (AppCompatImageView)findViewById(R.id.imageViewBackground);
            btnCodigo = (AppCompatButton)findViewById(R.id.btnCodigo);
            botaoVoltar = (AppCompatButton)findViewById(R.id.botaoVoltar);
            layoutToolbarSucesso = (ConstraintLayout)findViewById(R.id.layoutToolbarSucesso);
            linearBotaoVoltar = (LinearLayoutCompat)findViewById(R.id.linearBotaoVoltar);
            constraintLayouDefault = (ConstraintLayout)findViewById(R.id.constraintLayouDefault);
            imageViewSucesso = (AppCompatImageView)findViewById(R.id.imageViewSucesso);
            txtQRCodeSucesso = (AppCompatTextView)findViewById(R.id.txtQRCodeSucesso);
            buttonFinalizar = (AppCompatButton)findViewById(R.id.buttonFinalizar);
            txtDetalhesCupomNumber = (AppCompatTextView)findViewById(R.id.txtdetalhesCupomNumber);
            txtDetalheNumber = (AppCompatTextView)findViewById(R.id.txtdetalheNumber);
            txtDetalhesData = (AppCompatTextView)findViewById(R.id.txtdetalhesData);
            txtDetalhesNome = (AppCompatTextView)findViewById(R.id.txtdetalhesNome);
            txtdetalhes = (AppCompatTextView)findViewById(R.id.txtdetalhes);
            buttonFinalizar = (AppCompatButton)findViewById(R.id.buttonFinalizar);
            layoutWeb = (ConstraintLayout)findViewById(R.id.layoutWeb);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void carregarItensTela() {
       try
       {
           // Images are requested first, so they load whichever branch follows.
           carrregarImagem();
           // Example: number "123" goes to the QR layout. With number null, tipo "coupon_code"
           // goes to the instructions layout, while any other tipo with a link goes to the web
           // page. A null tipo makes equals throw, which jumps to the catch, so none of the
           // listeners below get attached.
           if (number == null){
               if (tipo.equals("default"))
               {
                   constraintLayouDefault.setVisibility(View.VISIBLE);
                   abreTelaDefult();
               }
               else
               {
                   if (tipo.equals("coupon_code")) {
                       constraintLayouDefault.setVisibility(View.VISIBLE);
                       abreTelaDefult();
                   }
                   else
                   {
                       btnCodigo.setVisibility(View.GONE);
                       if (linkAtivacao != null)
                       {
                           // The progress view shown here is hidden by
                           // MyWebViewClient.onPageFinished once the page loads.
                           mostrarProgress(R.id.progressViewPadrao);
                           abreTelaWeb();
                       }

                   }
               }
           }
           else
           {
               // A disabled button does not deliver clicks, so in the QR flow the copy listener
               // attached below never fires, and the button just displays the number.
               btnCodigo.setEnabled(false);
               btnCodigo.setText(number);
               carregarLayoutSucessoQRCode();
           }


           btnCodigo.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   copiarCodigo();
               }
           });

           botaoVoltar.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   onBackPressed();
               }
           });

           linearBotaoVoltar.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   onBackPressed();
               }
           });

           buttonFinalizar.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   retornaTelaInicial();
               }
           });


           // mutate gives each button its own drawable copy, so the tint does not spread to other
           // views that share the same background resource.
           botaoVoltar.getBackground().mutate().setTint(corPrimaria);
           btnCodigo.getBackground().mutate().setTint(corSecundaria);
       }
       catch (Exception ex)
       {
           ex.printStackTrace();
       }
    }

    private void armazenarExtras() {
        try {
            // Missing extras simply leave the matching fields null. The branches in
            // carregarItensTela then decide what to show based on those nulls.
            if(getIntent()!=null) {
                configuracoesDTO = new ConfiguracaoLeCuponDTO();
                configuracoesDTO.setApi_key(_globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_CLUBE_DESCONTO().Key);
                configuracoesDTO.setApi_secret(_globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_CLUBE_DESCONTO().Value);
                configuracoesDTO.setUrlConnection(_globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_CLUBE_DESCONTO().Url);
                configuracoesDTO.setCpf(_globals.consultarDadosUsuario().getCpf());
                repositorioLecupon = new RepositorioClasseLeCupon(this,configuracoesDTO.getUrlConnection());
                // The stored associate data is kept as JSON and converted here into
                // ClasseAutenticacaoUsuarioLeCupon with Gson.
                classeAutenticacaoUsuarioLeCupon = _gson.fromJson(_globalsLeCupon.consultarDadosAssociadoLeCupon(), ClasseAutenticacaoUsuarioLeCupon.class);

                idOrganizacao = getIntent().getStringExtra("id_Organizacao");
                urlLogo = getIntent().getStringExtra("urlLogo");
                urlBackground = getIntent().getStringExtra("urlBackground");
                idCupon = getIntent().getStringExtra("idCupon");
                tipo = getIntent().getStringExtra("tipo");
                linkAtivacao = getIntent().getStringExtra("linkAtivacao");
                // These two lines write into views, which is why capturarComponentesTela must run
                // before this method.
                txtNomeSucesso.setText(getIntent().getStringExtra("nome"));
                btnCodigo.setText(getIntent().getStringExtra("codigo"));
                dataAtivacao= getIntent().getStringExtra("dataAtivacao");
                number= getIntent().getStringExtra("number");
                coupon_number= getIntent().getStringExtra("cupomNumber");
                descontoCupon = getIntent().getStringExtra("desconto");
                coupon_description = getIntent().getStringExtra("descrition");

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The number labels are set INVISIBLE rather than GONE, so they keep their space in the
     * layout. The store line copies txtNomeSucesso, which armazenarExtras has already filled from
     * the "nome" extra.
     */
    public void abreTelaDefult()
    {
        try
        {
            constraintLayouDefault.setVisibility(View.VISIBLE);
            btnCodigo.setVisibility(View.GONE);
            layoutWeb.setVisibility(View.GONE);
            txtQRCodeSucesso.setText("Apresente seu cpf no caixa \n para verificar o seu desconto!");
            txtDetalhesCupomNumber.setVisibility(View.INVISIBLE);
            txtDetalheNumber.setVisibility(View.INVISIBLE);
            imageViewSucesso.setVisibility(View.VISIBLE);
            imageViewSucesso.setBackgroundResource(R.drawable.icone_cupom);

            // This screen shows the device's current date in day-month-year form, not the
            // activation date from the extras.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            Date date = new Date();
                txtDetalhesData.setVisibility(View.VISIBLE);
                txtDetalhesData.setText(sdf.format(date));
              txtDetalhesNome.setText(String.format("Loja: %s", txtNomeSucesso.getText()));
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void retornaTelaInicial() {
        try
        {
            // A new main screen is started and this one is finished, so back does not return to
            // this result.
            Intent intent = new Intent(this,PrincipalLeCuponActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_up,R.anim.no_animation);
            finish();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * The check icon and the success message replace the instructions view. The code, coupon
     * number and description come from the intent extras stored earlier.
     */
    private void carregarLayoutSucessoQRCode() {
        try
        {
            constraintLayouDefault.setVisibility(View.VISIBLE);
            imageViewSucesso.setBackgroundResource(R.drawable.icone_check);
            layoutWeb.setVisibility(View.GONE);
            webAtivacao.setVisibility(View.GONE);
            txtQRCodeSucesso.setText("CUPOM ATIVADO COM SUCESSO!");
            txtDetalhesNome.setText("Loja: "+ txtNomeSucesso.getText());
            txtDetalheNumber.setText("Cupom código: "+number);
            txtDetalhesCupomNumber.setText(coupon_number);
            txtDetalheNumber.setBackgroundResource(R.color.cor_preta);
            txtdetalhes.setText(coupon_description);
            converterData(dataAtivacao);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void converterData(String dataAtivacao) {
        try
        {
            // Keeps the text before the first "T", then the text before its first "-". For input
            // shaped like year-month-dayThh:mm:ss, that leaves only the year. The replace affects
            // only a piece that still contains ":00.000". A null value throws and leaves the date
            // label unchanged.
            String newData = dataAtivacao.split("T")[0].split("-")[0].replace(":00.000","");
            txtDetalhesData.setText("Data:  "+newData);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Copies whatever the code button currently shows, which is the "codigo" extra, and confirms
     * it with a short toast.
     */
    private void copiarCodigo() {
        try
        {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipboard.setText(btnCodigo.getText());

            android.widget.Toast.makeText(getBaseContext(),"Código do cupom copiado: "+btnCodigo.getText(), Toast.LENGTH_SHORT).show();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Picasso loads both images asynchronously into their views. The scale types set right after
     * the requests also apply to images that arrive later.
     */
    private void carrregarImagem() {
        try
        {
            Picasso
                    .get()
                    .load(urlBackground)
                    .into(imageViewBackground);
            imageViewBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);

            Picasso
                    .get()
                    .load(urlLogo)
                    .into(imageViewLogo);
            imageViewLogo.setScaleType(ImageView.ScaleType.FIT_CENTER);

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void abreTelaWeb() {
        try
        {
            // carregarItensTela has already hidden the button on this path. Here it is shown again
            // only when the "codigo" extra gave it non-empty text.
            if (btnCodigo.getText().equals(""))
            {
                btnCodigo.setVisibility(View.GONE);
            }
            else
            {
                btnCodigo.setVisibility(View.VISIBLE);
            }

            abreWebView();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * JavaScript and DOM storage are switched on for the activation page. The link is also copied
     * into the url field.
     */
    private void abreWebView() {
        try
        {
            layoutWeb.setVisibility(View.VISIBLE);
            
               url = linkAtivacao;
               webAtivacao.setWebViewClient(new MyWebViewClient());
               webAtivacao.getSettings().setJavaScriptEnabled(true);
               webAtivacao.getSettings().setDomStorageEnabled(true);
               webAtivacao.getSettings().setLoadWithOverviewMode(true);
               webAtivacao.loadUrl(linkAtivacao);
               webAtivacao.forceLayout();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * shouldOverrideUrlLoading loads each link in the same WebView, and returning true stops the
     * system from handing it to another app. Every navigation shows the progress view again, and
     * onPageFinished hides it.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                view.loadUrl(url);
                mostrarProgress(R.id.progressViewPadrao);
            } catch (Exception ex) {
                ex.printStackTrace();

            }
            return true;

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            try {
                esconderProgress(R.id.progressViewPadrao);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
