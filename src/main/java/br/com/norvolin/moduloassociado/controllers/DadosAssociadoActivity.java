/*
 * Read-only screen that fills its text views from the ClasseAssociado kept in Globals, with no
 * request. juntar builds composite lines and skips missing parts. texto writes each value and
 * shows "-" for an empty one. Vehicles are listed one per line as plate and model. An exception on
 * any step is logged, and the views after it are left unfilled.
 */
package br.com.norvolin.moduloassociado.controllers;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.objetodominio.ClasseAssociado;
import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.moduloassociado.R;

/** The logged-in associate's data as the login kept it: name, document, contacts, address and vehicles. */
public class DadosAssociadoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dados_associado);
        getWindow().setStatusBarColor(corPrimaria);

        try {
            Globals globals = new Globals(this);
            // Falls back to "Meus Dados" when the module's app description is null or empty.
            String titulo = globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_MEUS_DADOS().DescricaoApp;
            Toolbar toolbar = findViewById(R.id.toolbar_modal);
            ((AppCompatTextView) findViewById(R.id.text_title_activity_modal)).setText(TextUtils.isEmpty(titulo) ? "Meus Dados" : titulo);
            toolbar.setNavigationIcon(AppCompatResources.getDrawable(this, R.drawable.icone_voltar));
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
            findViewById(R.id.linearToolbarModal).setBackgroundColor(corPrimaria);

            ClasseAssociado associado = globals.consultarDadosUsuario();
            texto(R.id.textoNomeAssociado, UtilsMobile.refatorarPrimeiraLetraMaiuscula(associado.getNome()));
            texto(R.id.textoCpfAssociado, UtilsMobile.cpfCNPJMask(associado.getCpf()));
            texto(R.id.textoEmailAssociado, associado.getEmail());
            // Area code and number are joined with no separator before masking. A missing area
            // code leaves only the number.
            texto(R.id.textoCelularAssociado, UtilsMobile.mascaraTelefoneBR(juntar("", associado.getDdd_celular(), associado.getTelefone_celular())));
            // For example, "Rua A", "10", an empty complement, "Centro", "X", "SP" and an empty
            // CEP give "Rua A, 10, Centro, X - SP". The city and state form one part, dropped when
            // both are empty.
            texto(R.id.textoEnderecoAssociado, juntar(", ", associado.getLogradouro(), associado.getNumero(), associado.getComplemento(),
                    associado.getBairro(), juntar(" - ", associado.getCidade(), associado.getEstado()), associado.getCep()));
            texto(R.id.textoAssociadoDesde, UtilsMobile.formataData(associado.getData_cadastro()));

            StringBuilder veiculos = new StringBuilder();
            if (associado.getListaVeiculos() != null) {
                for (ClasseVeiculo veiculo : associado.getListaVeiculos()) {
                    // A newline goes only between vehicles, never before the first. A vehicle with
                    // neither plate nor model adds an empty line.
                    veiculos.append(veiculos.length() > 0 ? "\n" : "").append(juntar(" - ", veiculo.getPlaca(), veiculo.getModelo()));
                }
            }
            // A null list or one that yields no text shows the placeholder.
            texto(R.id.textoVeiculosAssociado, veiculos.length() > 0 ? veiculos.toString() : "Nenhum veículo cadastrado.");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both null and "" become "-", so no view is left blank.
     */
    private void texto(int idView, String texto) {
        ((AppCompatTextView) findViewById(idView)).setText(TextUtils.isEmpty(texto) ? "-" : texto);
    }

    // The non-empty parts, joined.
    private static String juntar(String separador, String... partes) {
        StringBuilder texto = new StringBuilder();
        for (String parte : partes) {
            // TextUtils.isEmpty skips null and "" alike. The separator goes only between kept
            // parts, so all-empty input gives "".
            if (!TextUtils.isEmpty(parte)) texto.append(texto.length() > 0 ? separador : "").append(parte);
        }
        return texto.toString();
    }
}
