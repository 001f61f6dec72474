/*
 * Runs a login screen: it sends the typed or stored user and password through RepositorioMundo7
 * and handles the answer in retornoLoginMundo7, which is registered with BusProvider in onResume
 * and unregistered in onStop. The ConfiguracaoMundo7DTO read from the "configuracoes" extra is
 * shared state: it is filled with user, password and the parsed list of ClasseVeiculoMundo7, then
 * handed to PrincipalMundo7Activity. GlobalsMundo7 stores the remembered credentials, and the
 * remember switch decides whether they are kept or blanked. onCreate must capture views before
 * configuring them, and must build the DTO and repository before the automatic login attempt.
 */
package br.com.norvolin.modulomundo7.controller;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.sessao.ControladorLogs;
import br.com.norvolin.genericos.sessao.UrlSessao;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.modulomundo7.R;
import br.com.norvolin.modulomundo7.dto.ConfiguracaoMundo7DTO;
import br.com.norvolin.modulomundo7.evento.EventoLoginMundo7;
import br.com.norvolin.modulomundo7.objetodominio.ClasseVeiculoMundo7;
import br.com.norvolin.modulomundo7.repositorio.RepositorioMundo7;
import br.com.norvolin.modulomundo7.utils.GlobalsMundo7;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

/**
 * Serves as the click listener for both the eye icon and the recover-password text; onClick tells
 * them apart by view id.
 */
public class LoginMundo7Activity extends BaseActivity implements View.OnClickListener
{
    private TextInputEditText textoLoginMundo7, textoSenhaMundo7;
    private AppCompatButton botaoAcessarMundo7;
    private Globals globals;
    /**
     * Stays null when the launching intent has no extras; the methods that use it then end in
     * their catch blocks.
     */
    private ConfiguracaoMundo7DTO configuracaoMundo7DTO;
    private RepositorioMundo7 repositorioMundo7;
    private AppCompatImageView iconeOlhoSenha;
    private AppCompatTextView textoLembrarSenha, text_title_activity_modal;
    /**
     * False means the password is masked; each call to alterarVisibilidadeSenha flips it before
     * choosing the transformation and icon.
     */
    private boolean senhaVisivel = false;
    private Drawable iconeOlho;
    private SwitchCompat switchLembrarSenha;
    private GlobalsMundo7 globalsMundo7;
    private Toolbar toolbar;
    private LinearLayoutCompat linearToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        try
        {
            // The order matters: configurarItensTela uses the views captured just before it, and
            // verificarUsuarioLogado needs the DTO and repository it creates.
            super.onCreate(savedInstanceState);
            setContentView(R.layout.layout_login_mundo7);
            getWindow().setStatusBarColor(corPrimaria);
            ControladorLogs.Companion.inicializar(this);
            ControladorLogs.Companion.gravarAcesso(UrlSessao.RastreamentoMundo7);
            capturarComponentesTela();
            configurarItensTela();
            carregarToolbar();
            verificarUsuarioLogado();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void capturarComponentesTela()
    {
        try
        {
            globals = new Globals(this);
            globalsMundo7 = new GlobalsMundo7(this);
            textoLembrarSenha = findViewById(R.id.textoLembrarSenha);
            botaoAcessarMundo7 = findViewById(R.id.botaoAcessarMundo7);
            textoSenhaMundo7 = findViewById(R.id.textoSenhaMundo7);
            textoLoginMundo7 = findViewById(R.id.textoLoginMundo7);
            switchLembrarSenha = findViewById(R.id.switchLembrarSenha);
            toolbar = findViewById(R.id.toolbar_modal);
            text_title_activity_modal = findViewById(R.id.text_title_activity_modal);
            iconeOlhoSenha = findViewById(R.id.iconeOlhoSenhaMundo7);
            linearToolbar = findViewById(R.id.linearToolbarModal);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void configurarItensTela()
    {
        try
        {
            iconeOlhoSenha.setOnClickListener(this);
            textoLembrarSenha.setOnClickListener(this);
            Intent intent = getIntent();
            // Only with extras present are the DTO and the repository built, the repository using
            // the URL carried by that DTO.
            if (intent.getExtras() != null)
            {
                configuracaoMundo7DTO = (ConfiguracaoMundo7DTO) intent.getSerializableExtra("configuracoes");
                repositorioMundo7 = new RepositorioMundo7(this, configuracaoMundo7DTO.getUrl());
            }
            botaoAcessarMundo7.setOnClickListener(view ->
            {
                try
                {
                    // Progress is shown only after validation passes; it is hidden again in
                    // retornoLoginMundo7 or in the catch of acessarMundo7.
                    if (validarCampos())
                    {
                        mostrarProgress(R.id.progressViewPadrao);
                        acessarMundo7();
                    }
                }
                catch (Exception ex)
                {
                    throw new RuntimeException(ex);
                }
            });
            linearToolbar.setBackgroundColor(corPrimaria);
            toolbar.setBackgroundColor(corPrimaria);
            findViewById(R.id.linearToolbarModal).setBackgroundColor(corPrimaria);
            iconeOlhoSenha.setColorFilter(corSecundaria);
            // mutate() gives this button its own drawable state, so the tint does not spread to
            // other views sharing the same background drawable.
            botaoAcessarMundo7.getBackground().mutate().setTint(corPrimaria);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void verificarUsuarioLogado()
    {
        try
        {
            // Auto-login runs only when both the stored password and the stored user are non-null
            // and non-empty; blanked values from an unchecked switch skip it.
            if (globalsMundo7.consultarSenha() != null && !globalsMundo7.consultarSenha().isEmpty() && globalsMundo7.consultarUsuario() != null && !globalsMundo7.consultarUsuario().isEmpty())
            {
                mostrarProgress(R.id.progressViewPadrao);
                // The stored values are copied into the DTO, and the switch is checked so that a
                // successful login keeps them stored.
                configuracaoMundo7DTO.setSenha(globalsMundo7.consultarSenha());
                configuracaoMundo7DTO.setUsuario(globalsMundo7.consultarUsuario());
                switchLembrarSenha.setChecked(true);
                acessarMundo7();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void carregarToolbar()
    {
        try
        {
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_voltar));
            text_title_activity_modal.setText("Acesso Rastreamento");
            toolbar.setNavigationOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Leaving by the toolbar arrow with the switch off blanks the stored
                    // credentials, so the next visit does not log in automatically.
                    if (!switchLembrarSenha.isChecked())
                    {
                        globalsMundo7.gravarUsuario("");
                        globalsMundo7.gravarSenha("");
                    }
                    onBackPressed();
                }
            });
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void acessarMundo7()
    {
        try
        {
            // Empty fields fall back to the stored values; for example, an empty login field with
            // stored user "a" sends "a".
            String login =  textoLoginMundo7.getText().toString();
            String senha =  textoSenhaMundo7.getText().toString();

            if(login.isEmpty()){
                login = globalsMundo7.consultarUsuario();
            }

            if( senha.isEmpty()){
                senha = globalsMundo7.consultarSenha();
            }

            // No result is read here; retornoLoginMundo7 is the method that hides the progress and
            // reads a login outcome.
            repositorioMundo7.loginUsuarioRastreamento(login, senha);

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            esconderProgress(R.id.progressViewPadrao);
        }
    }

    /**
     * Handles three cases: a non-null mensagemErro is toasted; a status equal to "Sucess" leads to
     * the main screen; any other status toasts the "msg" field as text.
     */
    @Retorno
    public void retornoLoginMundo7(EventoLoginMundo7 eventoLoginMundo7)
    {
        try
        {
            esconderProgress(R.id.progressViewPadrao);

            if (eventoLoginMundo7.mensagemErro == null)
            {
                // An exact string comparison, so any other status value, including a different
                // spelling or case, falls through to the message toast.
                if (eventoLoginMundo7.retornoLogin.get("status").getAsString().equals("Sucess"))
                {
                    Gson gson = new Gson();
                    // On success "msg" holds a JSON array, which Gson maps to an array;
                    // Arrays.asList wraps it in a fixed-size list.
                    ClasseVeiculoMundo7[] _listaVeiculos = gson.fromJson(eventoLoginMundo7.retornoLogin.get("msg"), ClasseVeiculoMundo7[].class);
                    List<ClasseVeiculoMundo7> listaVeiculos = Arrays.asList(_listaVeiculos);
                    // Takes the user and password from the text fields, not from the stored
                    // fallbacks that acessarMundo7 may have sent.
                    configuracaoMundo7DTO.setUsuario(textoLoginMundo7.getText().toString());
                    configuracaoMundo7DTO.setSenha(textoSenhaMundo7.getText().toString());
                    configuracaoMundo7DTO.setListaVeiculos(listaVeiculos);

                    // With the switch on the credentials are stored for auto-login; otherwise they
                    // are overwritten with empty strings.
                    if(switchLembrarSenha.isChecked()){
                        globalsMundo7.gravarUsuario(configuracaoMundo7DTO.getUsuario());
                        globalsMundo7.gravarSenha(configuracaoMundo7DTO.getSenha());
                    }
                    else
                    {
                        globalsMundo7.gravarUsuario("");
                        globalsMundo7.gravarSenha("");
                    }

                    abreTelaPrincipal();
                    return;
                }
                Toast.makeText(this, eventoLoginMundo7.retornoLogin.get("msg").getAsString(), Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(this, eventoLoginMundo7.mensagemErro, Toast.LENGTH_LONG).show();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void abreTelaPrincipal()
    {
        try
        {
            Intent intent = new Intent(this, PrincipalMundo7Activity.class);
            intent.putExtra("configuracoes", configuracaoMundo7DTO);
            // Request code 1; onActivityResult checks the result code, not this request code.
            startActivityForResult(intent, 1);
            overridePendingTransition(R.anim.slide_up, R.anim.no_animation);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void abrirTelaRecuperarSenha() {
        try {
            Intent intent = new Intent(this, RecuperarSenhaMundo7Activity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_up, R.anim.no_animation);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void alterarVisibilidadeSenha() {
        try {
            senhaVisivel = !senhaVisivel;
            if (senhaVisivel) {
                // A null transformation method shows the password as plain text; the icon is
                // recolored because setImageDrawable replaces the drawable.
                textoSenhaMundo7.setTransformationMethod(null);
                iconeOlho = ContextCompat.getDrawable(getApplicationContext(), R.drawable.icone_senha_visivel);
                iconeOlhoSenha.setImageDrawable(iconeOlho);
                iconeOlhoSenha.setColorFilter(corSecundaria);

            } else {
                textoSenhaMundo7.setTransformationMethod(PasswordTransformationMethod.getInstance());
                iconeOlho = ContextCompat.getDrawable(getApplicationContext(), R.drawable.icone_senha_invisivel);
                iconeOlhoSenha.setImageDrawable(iconeOlho);
                iconeOlhoSenha.setColorFilter(corSecundaria);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, "Erro ao alternar visibilidade do campo senha.", Toast.LENGTH_LONG).show();
        }
    }

    private boolean validarCampos()
    {
        try
        {
            // The login field is checked first, so only one toast appears per attempt even when
            // both fields are empty.
            if(textoLoginMundo7.getText().length() == 0)
            {
                Toast.makeText(this, "Favor informar o E-mail!", Toast.LENGTH_SHORT).show();
                return false;
            }

            if(textoSenhaMundo7.getText().length() == 0)
            {
                Toast.makeText(this, "Favor informar a senha!", Toast.LENGTH_SHORT).show();
                return false;
            }

            return true;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        // Reached only when an exception was caught, so a failure counts as invalid input.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data)
    {
        super.onActivityResult(requestCode, responseCode, data);
        // A result code of 1 from the opened screen unchecks the switch, so a later back press
        // through the toolbar blanks the stored credentials.
        if(responseCode == 1)
            switchLembrarSenha.setChecked(false);
    }

    @Override
    public void onClick(View v)
    {
        try
        {
            // Compares ids because one listener serves both views.
            if (v.getId() == iconeOlhoSenha.getId()) {
                alterarVisibilidadeSenha();
            }
            else if (v.getId() == textoLembrarSenha.getId()) {
                abrirTelaRecuperarSenha();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume()
    {
        try{
            super.onResume();
            // Registration lets retornoLoginMundo7 receive events while the screen is visible;
            // onStop removes it.
            BusProvider.registrar(this);
            // Stored values replace whatever is in the fields on every resume; after a blanking
            // they are empty strings, which still pass this null check.
            if (globalsMundo7.consultarSenha() != null && globalsMundo7.consultarUsuario() != null){
                 textoLoginMundo7.setText(globalsMundo7.consultarUsuario());
                 textoSenhaMundo7.setText(globalsMundo7.consultarSenha());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onStop()
    {
        try{
        super.onStop();
        // Unregistering here stops login events from reaching this screen once it is no longer
        // visible.
        BusProvider.desRegistrar();}
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
