/*
 * Turns a highlight's module code into an Android Intent to start, reading each module's settings
 * from Globals. moduloServico groups the code into a family and hands it to one builder. That
 * builder checks the family's panel entry (Ativo and DescricaoModulo) and returns one of three
 * things: an explicit activity intent with settings as extras, an ACTION_VIEW link or store
 * intent, or a marker. The markers are intentNaoPossui for a disabled module, a blank Intent for
 * unknown codes or errors, and a FLAG_ACTIVITY_NO_USER_ACTION intent when a login has started and
 * reports to the context as listener.
 */
package br.com.norvolin.controlador;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import br.com.norvolin.configuracoeschat.ConfiguracoesChat;
import br.com.norvolin.genericos.controllers.webview.AdesaoOnlineActivity;
import br.com.norvolin.genericos.objetodominio.ClasseConfiguracaoModuloPadraoPainel;
import br.com.norvolin.genericos.objetodominio.ClasseDestaque;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.moduloassistencia.controller.AssistenciaPadraoActivity;
import br.com.norvolin.moduloassistenciaaid.controller.PrincipalAidActivity;
import br.com.norvolin.moduloassistenciaaid.dto.ClasseConfiguracaoAid;
import br.com.norvolin.moduloassistenciamck.controller.PrincipalMCKActivity;
import br.com.norvolin.moduloassistenciamck.dto.DadosAtendimentoMCK;
import br.com.norvolin.moduloassociacao.controllers.DocumentosActivity;
import br.com.norvolin.moduloassociado.controllers.DadosAssociadoActivity;
import br.com.norvolin.modulobeneficios.controllers.BeneficiosActivity;
import br.com.norvolin.modulobeneficioshinovamais.controllers.PrincipalHinovaMaisActivity;
import br.com.norvolin.modulobeneficioshinovamais.objetodominio.ConfiguracaoHinovaMais;
import br.com.norvolin.modulocartaovirtual.controllers.CartaoVirtualSelecaoPlacaActivity;
import br.com.norvolin.modulochatassociado.WebViewChatActivity;
import br.com.norvolin.moduloclubgas.controller.PrincipalClubGasActivity;
import br.com.norvolin.moduloclubgas.eventos.ConfiguracaoClubgas;
import br.com.norvolin.moduloeventos.controllers.PrincipalEventosActivity;
import br.com.norvolin.modulofaleconosco.controller.FaleConoscoActivity;
import br.com.norvolin.modulofaleconosco.controller.OndeEstamosActivity;
import br.com.norvolin.modulofaleconosco.controller.OuvidoriaActivity;
import br.com.norvolin.modulofaleconosco.controller.SobreAssociacaoActivity;
import br.com.norvolin.modulofinanceiro.controller.PrincipalFinanceiroActivity;
import br.com.norvolin.modulofurtoroubo.controllers.FurtoRouboPadraoActivity;
import br.com.norvolin.modulofurtoroubo.controllers.SelecaoPlacaFurtoRouboActivity;
import br.com.norvolin.moduloindicacao.controllers.IndicacaoAmigoActivity;
import br.com.norvolin.modulolecuponbeneficios.controller.AutenticacaoLeCuponListener;
import br.com.norvolin.modulolecuponbeneficios.controller.ControleLoginLeCupon;
import br.com.norvolin.modulolecuponbeneficios.dto.ConfiguracaoLeCuponDTO;
import br.com.norvolin.modulomundo7.controller.LoginMundo7Activity;
import br.com.norvolin.modulomundo7.dto.ConfiguracaoMundo7DTO;
import br.com.norvolin.modulooficina.controllers.OficinasActivity;
import br.com.norvolin.modulopowerv2.controller.PrincipalPowerActivity;
import br.com.norvolin.modulopowerv2.objetodominio.ConfiguracaoPower;
import br.com.norvolin.modulopromocao.controller.PromocaoActivity;
import br.com.norvolin.modulorastreamentogetrak.controller.PrincipalGetrakActivity;
import br.com.norvolin.modulorastreamentogetrak.objetodominio.ConfiguracaoGetrak;
import br.com.norvolin.modulorastreamentoiter.controller.PrincipalIterActivity;
import br.com.norvolin.modulorastreamentoiter.dto.ConfiguracaoIter;
import br.com.norvolin.modulorastreamentologica.controllers.login.AutenticacaoLogicaListener;
import br.com.norvolin.modulorastreamentologica.controllers.login.ControleLoginLogica;
import br.com.norvolin.modulorastreamentologica.controllers.login.LoginLogicaActivity;
import br.com.norvolin.modulorastreamentologica.dto.ClasseConfiguracaoLogica;
import br.com.norvolin.modulorastreamentosoftruck.controller.LoginSoftruckActivity;
import br.com.norvolin.modulorastreamentosoftruck.objetodominio.ClasseConfiguracaoSoftruck;
import br.com.norvolin.modulorastreamentosuntech.controller.PrincipalSuntechActivity;
import br.com.norvolin.modulowebassist.controller.PrincipalWebAssistActivity;
import br.com.norvolin.modulowebassist.objetodominio.ClasseConfiguracaoWebAssist;

import com.google.gson.Gson;

public class Controlador {
    /**
     * Marker for a module that is switched off or not offered, tagged with the platform's
     * EXTERNAL_APPLICATIONS_UNAVAILABLE action so it can be told apart by its action; it is
     * created once per Controlador and the same object is returned on every such call.
     */
    private final Intent intentNaoPossui;
    /**
     * Used to build explicit intents, reach the PackageManager and show the WhatsApp alert; for
     * BINSAT and LeCupon auto-login it is also cast to the matching listener interface, so it must
     * implement those for that path to work.
     */
    public Context _context;
    /**
     * Used only to serialise the MCK settings into a JSON string extra.
     */
    public Gson _gson;
    /**
     * Source of association, user and device data; every builder queries it again on each call, so
     * results follow the currently stored configuration.
     */
    public Globals _globals;

    public Controlador(Context context) {
        _context = context;
        _gson = new Gson();
        _globals = new Globals(_context);
        intentNaoPossui = new Intent("android.intent.action.EXTERNAL_APPLICATIONS_UNAVAILABLE");
    }

    /**
     * The highlight code only picks the builder; the builder then reads its own family's
     * configuration and chooses the screen from DescricaoModulo there. So a highlight coded
     * MODULO_RASTREAMENTO_GETRAK opens Power if the tracking entry says MODULO_RASTREAMENTO_POWER,
     * and MODULO_RASTREAMENTO_OFICIAL_SAT reaches moduloRastreamento but falls to its blank
     * result. A null module code throws in the switch and ends as a blank Intent.
     */
    public Intent moduloServico(ClasseDestaque classeDestaque) {
        try {
            Intent intent;
            switch (classeDestaque.getModulo()) {
                case "MODULO_CHAT_ONLINE":
                case "MODULO_CHATONLINE":
                    intent = moduloChatOnline();
                    break;
                case "MODULO_EVENTO":
                case "MODULO_EVENTO_PADRAO":
                    intent = moduloEvento();
                    break;
                case "MODULO_CLUBE_DESCONTO":
                case "MODULO_CLUBE_DESCONTO_LECUPON":
                case "MODULO_CLUBE_DESCONTO_CLUBECERTO":
                case "MODULO_CLUBE_DESCONTO_LINK_EXTERNO":
                case "MODULO_CLUBE_DESCONTO_APP_EXTERNO":
                case "MODULO_CLUBE_DESCONTO_HINOVA_MAIS":
                    intent = moduloClubeDeDesconto();
                    break;
                case "MODULO_RASTREAMENTO":
                case "MODULO_RASTREAMENTO_APP_EXTERNO":
                case "MODULO_RASTREAMENTO_BINSAT":
                case "MODULO_RASTREAMENTO_GETRAK":
                case "MODULO_RASTREAMENTO_ITER":
                case "MODULO_RASTREAMENTO_MUNDO7":
                case "MODULO_RASTREAMENTO_POWER":
                case "MODULO_RASTREAMENTO_SUNTECH":
                case "MODULO_RASTREAMENTO_OFICIAL_SAT":
                case "MODULO_RASTREAMENTO_SOFTRUCK":
                case "MODULO_RASTREAMENTO_LINK_EXTERNO":
                    intent = moduloRastreamento();
                    break;
                case "MODULO_ASSISTENCIA":
                case "MODULO_ASSISTENCIA_PADRAO":
                case "MODULO_ASSISTENCIA_AID":
                case "MODULO_ASSISTENCIA_MCK":
                case "MODULO_ASSISTENCIA_WEBASSIST":
                    intent = moduloAssistencia();
                    break;
                case "MODULO_BENEFICIO":
                    intent = moduloBeneficios();
                    break;
                case "MODULO_FINANCEIRO":
                case "MODULO_FINANCEIRO_SEGUNDA_VIA":
                    intent = moduloFinanceiro();
                    break;
                case "MODULO_FINANCEIRO_CARTAO":
                    intent = moduloCartaoFinanceiro();
                    break;
                case "MODULO_FINANCEIRO_REVISTORIA":
                    intent = moduloRevistoria();
                    break;
                case "MODULO_MEUS_DADOS":
                    intent = moduloAssociadoDados();
                    break;
                case "MODULO_CONVIDE_AMIGO":
                    intent = moduloConvideAmigo();
                    break;
                case "MODULO_OFICINA":
                    intent = moduloOficinas();
                    break;
                case "MODULO_PROMOCAO":
                    intent = moduloPromocao();
                    break;
                case "MODULO_CLUBGAS":
                    intent = moduloClubGas();
                    break;
                case "MODULO_FURTO_ROUBO":
                case "MODULO_FURTO_ROUBO_PADRAO":
                case "MODULO_FURTO_ROUBO_FORMULARIO":
                    intent = moduloFurtoRoubo();
                    break;
                case "MODULO_CARTAO_VIRTUAL":
                    intent = moduloCartaoVirtual();
                    break;
                case "MODULO_COTACAO":
                    intent = moduloCotacao();
                    break;
                case "MODULO_WHATSAPP":
                    intent = moduloWhatsappPadrao();
                    break;
                case "MODULO_FACEBOOK":
                    intent = moduloFacebook();
                    break;
                case "MODULO_INSTAGRAM":
                    intent = moduloInstagram();
                    break;
                case "MODULO_DOCUMENTOS":
                    intent = moduloAssociacaoDocumentos();
                    break;
                case "MODULO_FALE_CONOSCO_PADRAO":
                    intent = moduloFaleConosco();
                    break;
                case "MODULO_FALE_CONOSCO_OUVIDORIA":
                    intent = moduloOuvidoria();
                    break;
                case "MODULO_FALE_CONOSCO_ONDE_ESTAMOS":
                    intent = moduloOndeEstamos();
                    break;
                case "MODULO_LOGOUT":
                    // Logout is signalled by a bare ACTION_SHUTDOWN intent; no configuration is
                    // consulted.
                    intent = new Intent(Intent.ACTION_SHUTDOWN);
                    break;
                case "MODULO_FALE_CONOSCO_SOBRE":
                    intent = moduloSobreAssociacao();
                    break;

                default:
                    // Unknown codes give a blank Intent with no action or component, the same
                    // shape as the error result, so the two cannot be told apart.
                    intent = new Intent();
                    break;
            }

            return intent;
        } catch (Exception ex) {
            ex.printStackTrace();
            return new Intent();
        }
    }

    /**
     * Opens the events screen only when the MODULO_EVENTO entry is active and its description is
     * one of the two event codes; any other description leaves the blank intent created before the
     * switch.
     */
    public Intent moduloEvento() {
        try {
            // A null association, module map or entry throws here and is turned into a blank
            // Intent by the catch; the same holds for the lookups in the other builders.
            ClasseConfiguracaoModuloPadraoPainel classeConfiguracaoModuloPadraoPainel = _globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_EVENTO();

            if (!classeConfiguracaoModuloPadraoPainel.Ativo) {
                return intentNaoPossui;
            }

            Intent intent = new Intent();

            switch (classeConfiguracaoModuloPadraoPainel.DescricaoModulo) {
                case "MODULO_EVENTO":
                case "MODULO_EVENTO_PADRAO":
                    intent = new Intent(_context, PrincipalEventosActivity.class);
                    break;
            }
            return intent;
        } catch (Exception ex) {
            ex.printStackTrace();
            return new Intent();
        }
    }

    /**
     * When active, opens ClubGas without reading DescricaoModulo, unlike the other gated builders.
     */
    public Intent moduloClubGas() {

        try {
            ClasseConfiguracaoModuloPadraoPainel classeConfiguracaoModuloPadraoPainel = _globals.consultarDadosAssociacao()
                    .getModulosPadroes().getMODULO_CLUBGAS();
            if (!classeConfiguracaoModuloPadraoPainel.Ativo) {
                return intentNaoPossui;
            }

            // The entry's Url and Key become the ClubGas settings, sent as the configuracaoClubGas
            // extra, so the settings type must be Serializable or Parcelable for putExtra to
            // accept it.
            ConfiguracaoClubgas configuracaoClubgas = new ConfiguracaoClubgas(classeConfiguracaoModuloPadraoPainel.Url, classeConfiguracaoModuloPadraoPainel.Key);

            Intent intent = new Intent(_context, PrincipalClubGasActivity.class);
            intent.putExtra("configuracaoClubGas", configuracaoClubgas);

            return intent;
        } catch (Exception ex) {
            ex.printStackTrace();
            return new Intent();
        }
    }


    /**
     * Opens promotions only for the active MODULO_PROMOCAO description; any other description or a
     * caught exception falls through to the blank Intent after the try.
     */
    public Intent moduloPromocao() {

        try {
            ClasseConfiguracaoModuloPadraoPainel classeConfiguracaoModuloPadraoPainel = _globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_PROMOCAO();
            if (!classeConfiguracaoModuloPadraoPainel.Ativo) {
                return intentNaoPossui;
            }

            if ("MODULO_PROMOCAO".equals(classeConfiguracaoModuloPadraoPainel.DescricaoModulo)) {
                return new Intent(_context, PromocaoActivity.class);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return new Intent();
    }

    public Intent moduloBeneficios() {
        try {
            ClasseConfiguracaoModuloPadraoPainel classeConfiguracaoModuloPadraoPainel = _globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_BENEFICIO();

            if (!classeConfiguracaoModuloPadraoPainel.Ativo) {
                return intentNaoPossui;
            }

            // MODULO_BENEFICIO and MODULO_BENEFICIO_PADRAO open the same screen; other
            // descriptions leave the switch and reach the blank Intent below.
            switch (classeConfiguracaoModuloPadraoPainel.DescricaoModulo) {
                case "MODULO_BENEFICIO":
                case "MODULO_BENEFICIO_PADRAO":
                    return new Intent(_context, BeneficiosActivity.class);
            }

        } catch (Exception ex) {
            // This catch returns a blank Intent without printing the stack trace, so a failure
            // here leaves nothing in the log.
            return new Intent();
        }

        return new Intent();
    }

    public Intent moduloFurtoRoubo() {
        try {
            ClasseConfiguracaoModuloPadraoPainel classeConfiguracaoModuloPadraoPainel = _globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_FURTO_ROUBO();
            if (!classeConfiguracaoModuloPadraoPainel.Ativo) {
                return intentNaoPossui;
            }

            // Two variants: the plain and PADRAO descriptions open FurtoRouboPadraoActivity, the
            // FORMULARIO description opens SelecaoPlacaFurtoRouboActivity; others end in a blank
            // Intent.
            switch (classeConfiguracaoModuloPadraoPainel.DescricaoModulo) {
                case "MODULO_FURTO_ROUBO":
                case "MODULO_FURTO_ROUBO_PADRAO":
                    return new Intent(_context, FurtoRouboPadraoActivity.class);
                case "MODULO_FURTO_ROUBO_FORMULARIO":
                    return new Intent(_context, SelecaoPlacaFurtoRouboActivity.class);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return new Intent();
    }

    /**
     * The panel fields Url, Key, Value and Value2 mean different things per provider, and the
     * cases below are where that mapping is fixed; for example Key is a token for BINSAT and
     * Getrak's key, but a password for ITER and Power. Unmatched descriptions, and external links
     * no app can open, end in the blank Intent at the bottom.
     */
    public Intent moduloRastreamento() {
        try {
            ClasseConfiguracaoModuloPadraoPainel classeConfiguracaoModuloPadraoPainel = _globals.consultarDadosAssociacao()
                    .getModulosPadroes().getMODULO_RASTREAMENTO();
            if (!classeConfiguracaoModuloPadraoPainel.Ativo) {
                return intentNaoPossui;
            }

            switch (classeConfiguracaoModuloPadraoPainel.DescricaoModulo) {

                case "MODULO_RASTREAMENTO_BINSAT":
                    ClasseConfiguracaoLogica classeConfiguracaoLogica = new ClasseConfiguracaoLogica();
                    classeConfiguracaoLogica.setLink(classeConfiguracaoModuloPadraoPainel.Url);
                    classeConfiguracaoLogica.setToken(classeConfiguracaoModuloPadraoPainel.Key);
                    // Value carries the auto-login switch; Boolean.parseBoolean is true only for
                    // "true" in any letter case, so null or any other text selects the manual
                    // login screen.
                    classeConfiguracaoLogica.setLoginAutomatico(Boolean.parseBoolean(classeConfiguracaoModuloPadraoPainel.Value));

                    Intent intent1 = new Intent();

                    // With auto-login the authentication starts immediately and its outcome goes
                    // to the context as AutenticacaoLogicaListener; the returned intent has no
                    // component and is marked only by FLAG_ACTIVITY_NO_USER_ACTION. If the context
                    // does not implement the listener, the cast throws and a blank Intent is
                    // returned.
                    if (classeConfiguracaoLogica.isLoginAutomatico()) {
                        new ControleLoginLogica(_context, classeConfiguracaoLogica, (AutenticacaoLogicaListener) _context)
                                .autenticarUsuarioLogica(_globals.consultarDadosUsuario().getCpf());

                        intent1.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    } else {
                        // Without auto-login the settings go to LoginLogicaActivity under the
                        // classeConfiguracaoLogica extra, so that activity performs the login.
                        intent1 = new Intent(_context, LoginLogicaActivity.class);
                        intent1.putExtra("classeConfiguracaoLogica", classeConfiguracaoLogica);
                    }

                    return intent1;

                case "MODULO_RASTREAMENTO_GETRAK":
                    ConfiguracaoGetrak configuracaoGetrak = new ConfiguracaoGetrak();
                    configuracaoGetrak.setUrl(classeConfiguracaoModuloPadraoPainel.Url);
                    configuracaoGetrak.setChave(classeConfiguracaoModuloPadraoPainel.Key);
                    // Here Value names the Getrak system, while Url and Key are the endpoint and
                    // key.
                    configuracaoGetrak.setSistema(classeConfiguracaoModuloPadraoPainel.Value);

                    Intent intent = new Intent(_context, PrincipalGetrakActivity.class);
                    // The extra key is a fully qualified literal; the Getrak screen has to read
                    // exactly this string.
                    intent.putExtra("br.com.norvolin.modulogetrak.EXTRA_COMUNICACAO", configuracaoGetrak);
                    return intent;
                case "MODULO_RASTREAMENTO_MUNDO7":
                    ConfiguracaoMundo7DTO configuracaoMundo7DTO = new ConfiguracaoMundo7DTO();
                    // Mundo7 receives only the Url.
                    configuracaoMundo7DTO.setUrl(classeConfiguracaoModuloPadraoPainel.Url);

                    Intent intentmundo7 = new Intent(_context, LoginMundo7Activity.class);
                    intentmundo7.putExtra("configuracoes", configuracaoMundo7DTO);
                    return intentmundo7;

                case "MODULO_RASTREAMENTO_LINK_EXTERNO":
                    Uri webpage = Uri.parse(classeConfiguracaoModuloPadraoPainel.Url);
                    Intent intent2 = new Intent(Intent.ACTION_VIEW, webpage);
                    // resolveActivity returns null when no installed app can view the URL; in that
                    // case the break below leads to the blank Intent.
                    if (intent2.resolveActivity(_context.getPackageManager()) != null) {
                        intent2.putExtra("tipo", "link externo");
                        return intent2;
                    }
                    break;

                case "MODULO_RASTREAMENTO_APP_EXTERNO":
                    // Value holds the tracking app's package name; moduloAplicativoExterno yields
                    // its launch intent or a Play Store page, labelled as an external app through
                    // the tipo extra.
                    return moduloAplicativoExterno(classeConfiguracaoModuloPadraoPainel.Value)
                            .putExtra("tipo", "aplicativo externo");

                case "MODULO_RASTREAMENTO_ITER":
                    ConfiguracaoIter configuracoesIter = new ConfiguracaoIter();
                    configuracoesIter.setUrl_Api_Iter(classeConfiguracaoModuloPadraoPainel.Url);
                    // For ITER, Value is the user and Key the password; the extra key is the
                    // literal configuracaoes.
                    configuracoesIter.setUsuario(classeConfiguracaoModuloPadraoPainel.Value);
                    configuracoesIter.setSenha(classeConfiguracaoModuloPadraoPainel.Key);

                    Intent intentIter = new Intent(_context, PrincipalIterActivity.class);
                    intentIter.putExtra("configuracaoes", configuracoesIter);
                    return intentIter;

                case "MODULO_RASTREAMENTO_POWER":

                    ConfiguracaoPower configuracaoPower = new ConfiguracaoPower();
                    configuracaoPower.setUrlPower(classeConfiguracaoModuloPadraoPainel.Url);
                    configuracaoPower.setUsuario(classeConfiguracaoModuloPadraoPainel.Value);
                    configuracaoPower.setSenha(classeConfiguracaoModuloPadraoPainel.Key);
                    // Power is the only provider that reads Value2, used as its device token;
                    // Value and Key are user and password as for ITER.
                    configuracaoPower.setTokenDevice(classeConfiguracaoModuloPadraoPainel.Value2);

                    Intent intentConfiguracaoPower = new Intent(_context, PrincipalPowerActivity.class);
                    intentConfiguracaoPower.putExtra("configuracaoPower", configuracaoPower);
                    return intentConfiguracaoPower;

                case "MODULO_RASTREAMENTO_SUNTECH":

                    // Suntech takes no settings from the panel entry.
                    return new Intent(_context, PrincipalSuntechActivity.class);

                case "MODULO_RASTREAMENTO_SOFTRUCK":

                    // Softruck receives only the Url, passed through its constructor.
                    ClasseConfiguracaoSoftruck classeConfiguracaoSoftruck = new ClasseConfiguracaoSoftruck(classeConfiguracaoModuloPadraoPainel.Url);
                    Intent intentSoftruck = new Intent(_context, LoginSoftruckActivity.class);
                    intentSoftruck.putExtra("configuracaoSoftruck", classeConfiguracaoSoftruck);
                    return intentSoftruck;

                default:

                    break;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return new Intent();
    }

    /**
     * Unlike most builders, a description other than MODULO_CARTAO_VIRTUAL yields intentNaoPossui
     * rather than a blank Intent.
     */
    public Intent moduloCartaoVirtual() {
        try {
            ClasseConfiguracaoModuloPadraoPainel classeConfiguracaoModuloPadraoPainel = _globals.consultarDadosAssociacao()
                    .getModulosPadroes().getMODULO_CARTAO_VIRTUAL();
            if (!classeConfiguracaoModuloPadraoPainel.Ativo) {
                return intentNaoPossui;
            }

            if ("MODULO_CARTAO_VIRTUAL".equals(classeConfiguracaoModuloPadraoPainel.DescricaoModulo)) {
                return new Intent(_context, CartaoVirtualSelecaoPlacaActivity.class);
            }

            return intentNaoPossui;
        } catch (Exception ex) {
            ex.printStackTrace();
            return new Intent();
        }
    }

    /**
     * An inactive entry gives intentNaoPossui; otherwise the result is never blank, since
     * unmatched descriptions and caught exceptions both fall back to the standard assistance
     * screen at the end.
     */
    public Intent moduloAssistencia() {
        try {
            ClasseConfiguracaoModuloPadraoPainel classeConfiguracaoModuloPadraoPainel = _globals.consultarDadosAssociacao()
                    .getModulosPadroes().getMODULO_ASSISTENCIA();
            if (!classeConfiguracaoModuloPadraoPainel.Ativo) {
                return intentNaoPossui;
            }

            switch (classeConfiguracaoModuloPadraoPainel.DescricaoModulo) {
                case "MODULO_ASSISTENCIA_AID":
                    Intent intentAid = new Intent(_context, PrincipalAidActivity.class);
                    ClasseConfiguracaoAid classeConfiguracaoAid = new ClasseConfiguracaoAid();
                    // For AID, Url is the 24-hour link, Value the intervening party id and Key the
                    // association password.
                    classeConfiguracaoAid.setLinkAssistencia24Horas(classeConfiguracaoModuloPadraoPainel.Url);
                    classeConfiguracaoAid.setIdInterveniente(classeConfiguracaoModuloPadraoPainel.Value);
                    classeConfiguracaoAid.setSenhaAssociacao(classeConfiguracaoModuloPadraoPainel.Key);
                    intentAid.putExtra("ConfiguracaoAssistencia", classeConfiguracaoAid);
                    return intentAid;

                case "MODULO_ASSISTENCIA_MCK":
                    Intent intentMck = new Intent(_context, PrincipalMCKActivity.class);
                    DadosAtendimentoMCK dadosAtendimentoMCK = new DadosAtendimentoMCK();
                    // MCK mixes data from Globals (device token, association assistance phone)
                    // with the entry's Url as link, Key as token and Value as CNPJ.
                    dadosAtendimentoMCK.setTokenDevice(_globals.consultarDeviceToken());
                    dadosAtendimentoMCK.setTelefoneAssistencia(_globals.consultarDadosAssociacao().getTelefoneAssistencia());
                    dadosAtendimentoMCK.setLinkAssistencia24Horas(classeConfiguracaoModuloPadraoPainel.Url);
                    dadosAtendimentoMCK.setTokenAssistencia(classeConfiguracaoModuloPadraoPainel.Key);
                    dadosAtendimentoMCK.setCnpjAssociacao(classeConfiguracaoModuloPadraoPainel.Value);
                    // MCK's settings travel as a Gson JSON string rather than as an object extra,
                    // so the receiving screen must parse it back into a matching class.
                    intentMck.putExtra("ConfiguracaoModulo", _gson.toJson(dadosAtendimentoMCK));
                    return intentMck;

                case "MODULO_ASSISTENCIA_WEBASSIST":
                    Intent intentWebAssist = new Intent(_context, PrincipalWebAssistActivity.class);
                    ClasseConfiguracaoWebAssist classeConfiguracaoWebAssist = new ClasseConfiguracaoWebAssist();
                    classeConfiguracaoWebAssist.setLinkAssistencia24Horas(classeConfiguracaoModuloPadraoPainel.Url);
                    // For WebAssist, Value is the login and Key the password.
                    classeConfiguracaoWebAssist.setLoginWebAssist(classeConfiguracaoModuloPadraoPainel.Value);
                    classeConfiguracaoWebAssist.setSenhaWebAssit(classeConfiguracaoModuloPadraoPainel.Key);
                    intentWebAssist.putExtra("ConfiguracaoWebAssist", classeConfiguracaoWebAssist);
                    return intentWebAssist;

                case "MODULO_ASSISTENCIA":
                case "MODULO_ASSISTENCIA_PADRAO":
                    return new Intent(_context, AssistenciaPadraoActivity.class);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Reached by an unmatched description or a caught exception; either way the standard
        // assistance screen opens.
        return new Intent(_context, AssistenciaPadraoActivity.class);
    }

    /**
     * Without a try/catch, a null entry or description throws to the caller, which through
     * moduloServico becomes a blank Intent. Only the JIVOCHAT and EZCHAT descriptions open a chat;
     * anything else, including plain MODULO_CHAT_ONLINE, returns a blank Intent.
     */
    public Intent moduloChatOnline() {
        ClasseConfiguracaoModuloPadraoPainel modulo = _globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_CHATONLINE();
        if (!modulo.Ativo) {
            return intentNaoPossui;
        }

        switch (modulo.DescricaoModulo) {
            case "MODULO_CHAT_ONLINE_JIVOCHAT":

                ConfiguracoesChat configuracoesChat = new ConfiguracoesChat();
                // JivoChat gets the default association code from Globals as a string and no chat
                // link.
                configuracoesChat.setCodigoAssociacao(String.valueOf(_globals.consultarCodigoAssociacaoPadrao()));

                Intent openChat = new Intent(_context, WebViewChatActivity.class);
                openChat.putExtra("configuracao", configuracoesChat);
                return openChat;


            case "MODULO_CHAT_ONLINE_EZCHAT":

                configuracoesChat = new ConfiguracoesChat();
                // EZChat uses the loaded association's own code plus the entry's Url as chat link;
                // both chats share WebViewChatActivity and the configuracao extra key.
                configuracoesChat.setCodigoAssociacao(String.valueOf(_globals.consultarDadosAssociacao().getCodigo()));
                configuracoesChat.setLinkChat(modulo.Url);

                openChat = new Intent(_context, WebViewChatActivity.class);
                openChat.putExtra("configuracao", configuracoesChat);
                return openChat;

        }
        return new Intent();
    }

    /**
     * MODULO_CLUBE_DESCONTO and the CLUBECERTO variant break out and return the blank intent
     * created before the switch, as does any unknown description.
     */
    public Intent moduloClubeDeDesconto() {
        try {
            ClasseConfiguracaoModuloPadraoPainel modulo = _globals.consultarDadosAssociacao()
                    .getModulosPadroes().getMODULO_CLUBE_DESCONTO();
            if (!modulo.Ativo) {
                return intentNaoPossui;
            }

            Intent intent = new Intent();
            switch (modulo.DescricaoModulo) {
                case "MODULO_CLUBE_DESCONTO_LECUPON":

                    ConfiguracaoLeCuponDTO configuracaoLeCupon = new ConfiguracaoLeCuponDTO();
                    // LeCupon takes its key from Key, its secret from Value, its endpoint from Url
                    // and the user's CPF from Globals.
                    configuracaoLeCupon.setApi_key(modulo.Key);
                    configuracaoLeCupon.setApi_secret(modulo.Value);
                    configuracaoLeCupon.setUrlConnection(modulo.Url);
                    configuracaoLeCupon.setCpf(_globals.consultarDadosUsuario().getCpf());

                    // Authentication reports to the context as AutenticacaoLeCuponListener, so the
                    // context must implement it or the cast throws; the returned intent carries
                    // only FLAG_ACTIVITY_NO_USER_ACTION, as with BINSAT auto-login.
                    new ControleLoginLeCupon(_context, configuracaoLeCupon, (AutenticacaoLeCuponListener) _context)
                            .autenticarUsuario();

                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

                    return intent;
                case "MODULO_CLUBE_DESCONTO_HINOVA_MAIS":

                    // Constructor arguments are, in order, Url, Key, Value and the user's CPF.
                    ConfiguracaoHinovaMais configuracaoHinovaMais = new ConfiguracaoHinovaMais(modulo.Url, modulo.Key, modulo.Value,
                            _globals.consultarDadosUsuario().getCpf());

                    Intent intentHinovaMais = new Intent(_context, PrincipalHinovaMaisActivity.class);
                    intentHinovaMais.putExtra("configuracaoHinovaMais", configuracaoHinovaMais);
                    return intentHinovaMais;
                case "MODULO_CLUBE_DESCONTO_LINK_EXTERNO":

                    Uri webpage = Uri.parse(modulo.Url);
                    Intent intentLinkExterno = new Intent(Intent.ACTION_VIEW, webpage);
                    // When no app can view the Url, Value is used as an app package name instead,
                    // giving that app's launch intent or its Play Store page; this variant
                    // therefore reads both Url and Value.
                    if (intentLinkExterno.resolveActivity(_context.getPackageManager()) == null) {
                        return moduloAplicativoExterno(modulo.Value)
                                .putExtra("tipo", "aplicativo externo");
                    }
                    intentLinkExterno.putExtra("tipo", "link externo");
                    return intentLinkExterno;

                case "MODULO_CLUBE_DESCONTO_APP_EXTERNO": {
                    return moduloAplicativoExterno(modulo.Value)
                            .putExtra("tipo", "aplicativo externo");
                }

                case "MODULO_CLUBE_DESCONTO":
                case "MODULO_CLUBE_DESCONTO_CLUBECERTO":
                    break;
            }
            return intent;
        } catch (Exception ex) {
            ex.printStackTrace();
            return new Intent();
        }
    }

    /**
     * Gated only by a non-empty online-membership link; no module flag is read. moduloAdesaoOnline
     * applies the same test and returns the same screen.
     */
    public Intent moduloCotacao() {
        try {
            if (TextUtils.isEmpty(_globals.consultarDadosAssociacao().getLinkAdesaoOnline())) {
                return intentNaoPossui;
            }

            return new Intent(_context, AdesaoOnlineActivity.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            return new Intent();
        }
    }

    /**
     * Same test and result as moduloCotacao; moduloServico never calls it, so it serves direct
     * callers only.
     */
    public Intent moduloAdesaoOnline() {
        try {
            if (TextUtils.isEmpty(_globals.consultarDadosAssociacao().getLinkAdesaoOnline())) {
                return intentNaoPossui;
            }

            return new Intent(_context, AdesaoOnlineActivity.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            return new Intent();
        }
    }

    /**
     * Opens workshops only for the active MODULO_OFICINA description; otherwise a blank Intent.
     */
    public Intent moduloOficinas() {
        try {
            ClasseConfiguracaoModuloPadraoPainel classeConfiguracaoModuloPadraoPainel = _globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_OFICINA();
            if (!classeConfiguracaoModuloPadraoPainel.Ativo) {
                return intentNaoPossui;
            }

            if ("MODULO_OFICINA".equals(classeConfiguracaoModuloPadraoPainel.DescricaoModulo)) {
                return new Intent(_context, OficinasActivity.class);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return new Intent();
    }

    /**
     * Opens the documents screen without checking any configuration, as do moduloSobreAssociacao,
     * moduloOndeEstamos, moduloFinanceiro and moduloAssociadoDados.
     */
    public Intent moduloAssociacaoDocumentos() {
        try {
            return new Intent(_context, DocumentosActivity.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            return new Intent();
        }
    }

    /**
     * Gated only by the Ativo flag of MODULO_FALE_CONOSCO_PADRAO; the description is not read.
     */
    public Intent moduloFaleConosco() {
        try {
            if (!_globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_FALE_CONOSCO_PADRAO().Ativo) {
                return intentNaoPossui;
            }

            return new Intent(_context, FaleConoscoActivity.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            return new Intent();
        }
    }

    public Intent moduloSobreAssociacao() {
        try {
            return new Intent(_context, SobreAssociacaoActivity.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            return new Intent();
        }
    }

    /**
     * The intent is built before the check, but the Ativo flag of MODULO_FALE_CONOSCO_OUVIDORIA
     * decides whether it or intentNaoPossui is returned.
     */
    public Intent moduloOuvidoria() {
        try {
            Intent intent = new Intent(_context, OuvidoriaActivity.class);
            if (!_globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_FALE_CONOSCO_OUVIDORIA().Ativo) {
                return intentNaoPossui;
            }

            return intent;
        } catch (Exception ex) {
            ex.printStackTrace();
            return new Intent();
        }
    }

    public Intent moduloOndeEstamos() {
        try {
            return new Intent(_context, OndeEstamosActivity.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            return new Intent();
        }
    }

    /**
     * Serves both MODULO_FINANCEIRO and MODULO_FINANCEIRO_SEGUNDA_VIA from moduloServico.
     */
    public Intent moduloFinanceiro() {
        try {
            return new Intent(_context, PrincipalFinanceiroActivity.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            return new Intent();
        }
    }


    /**
     * Needs the association-wide isUtilizaRevistoria switch and the Ativo flag of
     * MODULO_FINANCEIRO_REVISTORIA; the && short-circuits, so the module entry is read only when
     * revistoria is used, and if either is false the result is intentNaoPossui.
     */
    public Intent moduloRevistoria() {
        try {
            if (_globals.consultarDadosAssociacao().isUtilizaRevistoria() &&
                    _globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_FINANCEIRO_REVISTORIA().Ativo) {

                // The financial screen receives the navigation_revistoria resource id as
                // telaInicial, selecting which section it opens on.
                return new Intent(_context, PrincipalFinanceiroActivity.class).putExtra("telaInicial", R.id.navigation_revistoria);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return new Intent();
        }

        return intentNaoPossui;
    }

    /**
     * Same pattern as moduloRevistoria, gated by isUtilizaPayments and MODULO_FINANCEIRO_CARTAO
     * and opening on navigation_carteira.
     */
    public Intent moduloCartaoFinanceiro() {
        try {
            if (_globals.consultarDadosAssociacao().isUtilizaPayments() &&
                    _globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_FINANCEIRO_CARTAO().Ativo) {
                return new Intent(_context, PrincipalFinanceiroActivity.class).putExtra("telaInicial", R.id.navigation_carteira);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return new Intent();
        }

        return intentNaoPossui;
    }

    /**
     * Identical to moduloFinanceiro; moduloServico routes SEGUNDA_VIA to moduloFinanceiro, so this
     * is only for direct callers.
     */
    public Intent moduloSegundaViaFinanceiro() {
        try {
            return new Intent(_context, PrincipalFinanceiroActivity.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            return new Intent();
        }
    }

    /**
     * The invite screen is offered only when the online-membership link is non-empty, the same
     * test as moduloCotacao; no module flag is read.
     */
    public Intent moduloConvideAmigo() {
        try {
            Intent intent = new Intent(_context, IndicacaoAmigoActivity.class);

            if (TextUtils.isEmpty(_globals.consultarDadosAssociacao().getLinkAdesaoOnline())) {
                return intentNaoPossui;
            }

            return intent;
        } catch (Exception ex) {
            ex.printStackTrace();
            return new Intent();
        }
    }

    public Intent moduloAssociadoDados() {
        try {

            return new Intent(_context, DadosAssociadoActivity.class);

        } catch (Exception ex) {
            ex.printStackTrace();
            return new Intent();
        }
    }

    /**
     * Needs both the MODULO_INSTAGRAM flag and a non-empty Instagram link; if no installed app can
     * view the link, intentNaoPossui is returned rather than a blank Intent.
     */
    public Intent moduloInstagram() {
        try {
            if (!_globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_INSTAGRAM().Ativo
                    || TextUtils.isEmpty(_globals.consultarDadosAssociacao().getInstagram())) {

                return intentNaoPossui;
            }

            Uri webpage = Uri.parse(_globals.consultarDadosAssociacao().getInstagram());
            Intent intentLinkExterno = new Intent(Intent.ACTION_VIEW, webpage);
            intentLinkExterno.putExtra("tipo", "link externo");
            if (intentLinkExterno.resolveActivity(_context.getPackageManager()) != null) {
                return intentLinkExterno;
            }

            return intentNaoPossui;
        } catch (Exception ex) {
            ex.printStackTrace();
            return new Intent();
        }
    }

    /**
     * Same rules as moduloInstagram, using the Facebook flag and link.
     */
    public Intent moduloFacebook() {
        try {
            if (!_globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_FACEBOOK().Ativo
                    || TextUtils.isEmpty(_globals.consultarDadosAssociacao().getFacebook())) {
                return intentNaoPossui;
            }

            Uri webpage = Uri.parse(_globals.consultarDadosAssociacao().getFacebook());
            Intent intentLinkExterno = new Intent(Intent.ACTION_VIEW, webpage);
            intentLinkExterno.putExtra("tipo", "link externo");
            if (intentLinkExterno.resolveActivity(_context.getPackageManager()) != null) {
                return intentLinkExterno;
            }

            return intentNaoPossui;
        } catch (Exception ex) {
            ex.printStackTrace();
            return new Intent();
        }
    }

    /**
     * Builds a WhatsApp send link from the association's second phone. An inactive module or empty
     * number gives intentNaoPossui; a description other than MODULO_WHATSAPP gives a blank Intent.
     */
    public Intent moduloWhatsappPadrao() {
        try {
            ClasseConfiguracaoModuloPadraoPainel classeConfiguracaoModuloPadraoPainel = _globals.consultarDadosAssociacao()
                    .getModulosPadroes().getMODULO_WHATSAPP();

            if (!classeConfiguracaoModuloPadraoPainel.Ativo
                    || TextUtils.isEmpty(_globals.consultarDadosAssociacao().getTelefoneAssociacao2())) {
                return intentNaoPossui;
            }

            if ("MODULO_WHATSAPP".equals(classeConfiguracaoModuloPadraoPainel.DescricaoModulo)) {

                // Parentheses and hyphens are stripped first: "(31) 9876-5432" becomes "31
                // 98765432", 11 characters, which passes the check and then loses its space to
                // give phone=+553198765432.
                String numeroTelefone = _globals.consultarDadosAssociacao().getTelefoneAssociacao2()
                        .replace("(", "").replace(")", "").replace("-", "");

                // The length test runs before spaces are removed, so spaces count toward the
                // minimum of 8; "12 34 56" passes with only six digits.
                if (numeroTelefone.length() >= 8) {
                    String numeroTelefoneMontarLink = numeroTelefone.replace(" ", "");

                    String urlWhatsapp = "https://api.whatsapp.com/send?phone=+55" + numeroTelefoneMontarLink;

                    PackageManager packageManager = _context.getPackageManager();

                    // consulta o pacote do whatsapp instalado; o resultado não é usado
                    if (UtilsMobile.isPacoteInstalado("com.whatsapp", packageManager)) {
                        packageManager.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);

                    } else if (UtilsMobile.isPacoteInstalado("com.whatsapp.w4b", packageManager)) {
                        packageManager.getPackageInfo("com.whatsapp.w4b", PackageManager.GET_ACTIVITIES);

                    }

                    // The link is opened with a plain ACTION_VIEW not tied to either WhatsApp
                    // package, so any app that handles the URL may open it.
                    Intent intentMsg = new Intent(Intent.ACTION_VIEW);
                    intentMsg.setData(Uri.parse(urlWhatsapp));
                    return intentMsg;
                } else {
                    // A number under 8 characters is reported in a dialog built on _context whose
                    // Ok button only dismisses it; the method then returns a blank Intent.
                    AlertDialog.Builder mensagemAlerta = new AlertDialog.Builder(_context, R.style.CustomAlertDialog);
                    mensagemAlerta.setMessage("Número de WhatsApp da Associação não está configurado.").setPositiveButton("Ok",
                            (dialogInterface, i) -> {
                            });
                    AlertDialog alerta = mensagemAlerta.create();
                    alerta.show();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return new Intent();
    }

    /**
     * For an installed package, returns a copy of its launch intent; otherwise an ACTION_VIEW on
     * the Play Store details page with the package as id. getLaunchIntentForPackage returns null
     * for a package with no launcher activity, and copying null throws, so that case and any other
     * exception give a blank Intent, with no stack trace printed.
     */
    public Intent moduloAplicativoExterno(String pacote) {
        try {
            PackageManager packageManager = _context.getPackageManager();
            if (UtilsMobile.isPacoteInstalado(pacote, packageManager)) {

                // Because this is a copy, extras callers add, such as tipo, go on a new object,
                // not the one PackageManager returned.
                return new Intent(packageManager.getLaunchIntentForPackage(pacote));

            } else {

                return new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + pacote));

            }
        } catch (Exception ex) {
            return new Intent();
        }
    }


}
