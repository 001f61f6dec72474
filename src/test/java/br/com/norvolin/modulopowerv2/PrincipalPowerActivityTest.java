/*
 * Robolectric tests of the Power home, which signs in to the tracker and lists the associate's
 * vehicles. One test follows a good login to the map intent of a chosen vehicle. The others cover
 * a refused login, whose retry happens on tapping a vehicle, and a server error with no vehicles
 * seeded. Each test seeds its configuration through CenarioPower and reads ServidorSubstituto's
 * ApiPower for logins and registered devices.
 */
package br.com.norvolin.modulopowerv2;

import static br.com.norvolin.modulopowerv2.CenarioPower.URL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import br.com.norvolin.Substituto;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.modulopowerv2.controller.LocalizacaoPowerActivity;
import br.com.norvolin.modulopowerv2.controller.PrincipalPowerActivity;
import br.com.norvolin.modulopowerv2.dto.AutenticacaoLoginPower;
import br.com.norvolin.servidor.ApiAssociacao;
import br.com.norvolin.servidor.ApiPower;
import br.com.norvolin.servidor.ServidorSubstituto;

@RunWith(RobolectricTestRunner.class)
public class PrincipalPowerActivityTest {

    @Before
    public void iniciar() {
        Substituto.iniciar();
    }

    @After
    public void parar() {
        CenarioPower.encerrar();
    }

    @Test
    public void listaOsVeiculosEntraNoRastreadorEAbreOMapaDoEscolhido() {
        PrincipalPowerActivity tela = CenarioPower.abrirPrincipal(CenarioPower.semear(URL, "power@2024", "ABC1D23", "HMG4E56")).get();
        ApiPower power = ServidorSubstituto.api(ApiPower.class);
        // Both conditions are needed. The login count proves the sign-in happened, and the hidden
        // progress view proves the list is bound.
        Substituto.aguardar(() -> power.logins() == 1 && tela.findViewById(R.id.progressViewPadrao).getVisibility() == View.GONE);

        // After signing in, the device token kept in Globals is registered with the tracker under
        // the app key checked here.
        assertEquals(new Globals(tela).consultarDeviceToken(), power.dispositivo("norvolin.app"));
        assertEquals("Rastreamento Power", ((TextView) tela.findViewById(R.id.text_title_activity_modal)).getText().toString());
        // Opening the module logs an access whose Modulo field is "RastreamentoPower".
        assertEquals("RastreamentoPower", ServidorSubstituto.api(ApiAssociacao.class).acessos().get(0).get("Modulo").getAsString());
        RecyclerView lista = tela.findViewById(R.id.recycleListaVeiculosPower);
        // Two seeded plates give two rows.
        assertEquals(2, CenarioPower.itens(lista));
        View segundo = CenarioPower.item(lista, 1);
        assertEquals("HMG4E56", ((TextView) segundo.findViewById(R.id.textoPlacaVeiculoPower)).getText().toString());

        segundo.performClick();
        Intent mapa = CenarioPower.proxima(tela);
        assertEquals(LocalizacaoPowerActivity.class.getName(), mapa.getComponent().getClassName());
        assertEquals("HMG4E56", mapa.getStringExtra("placaSelecionada"));
        assertEquals("Modelo HMG4E56", mapa.getStringExtra("modeloVeiculo"));
        // The map intent carries the plate, the model, built as "Modelo " plus the plate, and the
        // signed-in authentication with its token.
        assertNotNull(((AutenticacaoLoginPower) mapa.getSerializableExtra("autenticacaoLoginPower")).getToken());
    }

    @Test
    public void loginRecusadoAvisaETocarNumVeiculoTentaOLoginDeNovoSemAbrirOMapa() {
        // A different second argument and a single plate lead to the refused login, as the toast
        // below shows.
        PrincipalPowerActivity tela = CenarioPower.abrirPrincipal(CenarioPower.semear(URL, "errada", "ABC1D23")).get();
        ApiPower power = ServidorSubstituto.api(ApiPower.class);
        Substituto.aguardar(() -> ShadowToast.showedToast("Falha na autenticação do usuário."));

        CenarioPower.item(tela.findViewById(R.id.recycleListaVeiculosPower), 0).performClick();
        // With no session, tapping a vehicle starts nothing. It starts a second login attempt, and
        // no device gets registered.
        assertNull(CenarioPower.proxima(tela));
        Substituto.aguardar(() -> power.logins() == 2);
        assertNull(power.dispositivo("norvolin.app"));
    }

    @Test
    public void semVeiculosAvisaEUmaFalhaDoServidorMostraOErroDaRequisicao() {
        // Adding "v9/" to the base URL makes the server answer 404. Seeding no plates gives the
        // empty-list toast.
        PrincipalPowerActivity tela = CenarioPower.abrirPrincipal(CenarioPower.semear(URL + "v9/", "power@2024")).get();

        assertTrue(ShadowToast.showedToast("Erro ao carregar a lista de veículo"));
        // The empty-list toast shows first. The HTTP error text comes later, when the failed
        // request returns.
        Substituto.aguardar(() -> ShadowToast.getTextOfLatestToast().startsWith("HTTP 404"));
        // No adapter is ever set on the list, so it stays null.
        assertNull(((RecyclerView) tela.findViewById(R.id.recycleListaVeiculosPower)).getAdapter());
    }
}
