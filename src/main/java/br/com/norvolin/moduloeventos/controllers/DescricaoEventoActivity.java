/*
 * Lets the user describe an event in at least 30 characters, then asks the server for the details
 * of the event's motive and decides which screen comes next. It can open the location, checklist
 * or police-report screen, or register the event directly. The two objects received as extras,
 * estruturaAuxiliarEvento and classeCadastrarEventoDTO, are shared state: they are filled in here
 * and forwarded to every next screen. Each repository request has a matching reply method marked
 * @Retorno, and BusProvider registration is held only between onStart and onStop. After a direct
 * registration, the vehicle's event history is fetched to find the new event's protocol, which is
 * shown in a success dialog whose Continue button opens the attachment screen.
 */
package br.com.norvolin.moduloeventos.controllers;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.moduloeventos.R;
import br.com.norvolin.moduloeventos.databinding.ActivityDescricaoEventoBinding;
import br.com.norvolin.moduloeventos.estruturaDTO.ClasseCadastrarEventoDTO;
import br.com.norvolin.moduloeventos.estruturaDTO.ClasseConsultarDetalhesMotivoEventoDTO;
import br.com.norvolin.moduloeventos.estruturaDTO.ClasseListarHistoricoDTO;
import br.com.norvolin.moduloeventos.estruturaDTO.ClasseRetornoCadastro;
import br.com.norvolin.moduloeventos.objetodominio.ClasseDetalhesMotivoEvento;
import br.com.norvolin.moduloeventos.objetodominio.ClasseEventoHistorico;
import br.com.norvolin.moduloeventos.objetodominio.EstruturaAuxiliarEvento;
import br.com.norvolin.moduloeventos.objetodominio.EstruturaEventoCheckList;
import br.com.norvolin.moduloeventos.repositorio.RepositorioEventos;
import br.com.norvolin.moduloeventos.repositorio.eventos.CadastrarEvento;
import br.com.norvolin.moduloeventos.repositorio.eventos.DetalhesMotivoEvento;
import br.com.norvolin.moduloeventos.repositorio.eventos.ListarEventos;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class DescricaoEventoActivity extends BaseActivity implements View.OnClickListener, ListenerAlertaSucessoFechado {

    /**
     * View binding inflated in onCreate; every view access after that goes through it, except the
     * modal toolbar views found by id in configurarLayout.
     */
    private ActivityDescricaoEventoBinding binding;
    // region VARIABLES
    private RepositorioEventos repositorioEventos;
    private Gson gson;

    private Globals globals;

    // endregion

    // region EXTRA VARIABLES
    private EstruturaAuxiliarEvento estruturaAuxiliarEvento;
    /**
     * Holds the event payload sent to the server; it is set only when both expected extras are
     * present in the launching intent.
     */
    private ClasseCadastrarEventoDTO classeCadastrarEventoDTO;
    // endregion

    // region LIFECYCLE
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            binding = ActivityDescricaoEventoBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());
            // corPrimaria comes from BaseActivity and is the single accent colour reused for the
            // toolbar, icon, text and enabled button tint.
            getWindow().setStatusBarColor(corPrimaria);

            // Both extras are required together; if either is missing, neither field is read and
            // both stay null.
            if (getIntent().hasExtra("estruturaAuxiliarEvento") && getIntent().hasExtra("classeCadastrarEventoDTO")) {
                estruturaAuxiliarEvento = (EstruturaAuxiliarEvento) getIntent().getSerializableExtra("estruturaAuxiliarEvento");
                classeCadastrarEventoDTO = (ClasseCadastrarEventoDTO) getIntent().getSerializableExtra("classeCadastrarEventoDTO");
            }

            repositorioEventos = new RepositorioEventos(this);

            globals = new Globals(this);

            gson = new Gson();

            // Must run after setContentView, because configurarLayout looks up toolbar views with
            // findViewById on the inflated layout.
            configurarLayout();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        try{
            super.onStart();
            // Paired with desRegistrar in onStop, so the @Retorno handlers are bound only between
            // these two callbacks.
            BusProvider.registrar(this);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try{
            super.onBackPressed();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        try{
            super.onStop();
            BusProvider.desRegistrar();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try{
            super.onActivityResult(requestCode, resultCode, data);
            // Result code 1 from any child screen started here means the flow is complete, so this
            // screen passes 1 back to its own caller and closes, unwinding the whole chain.
            // requestCode is not checked because every launch in this class uses 1.
            if (resultCode == 1){
                setResult(1, new Intent());
                finish();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    // endregion

    // region METHODS
    private void configurarLayout() {
        try{
            Toolbar toolbar = findViewById(R.id.toolbar_modal);
            AppCompatTextView title = findViewById(R.id.text_title_activity_modal);

            setSupportActionBar(toolbar);
            title.setText("Evento");

            findViewById(R.id.linearToolbarModal).setBackgroundColor(corPrimaria);
            toolbar.setNavigationIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.icone_voltar, null));
            // The toolbar back arrow goes through onBackPressed, so it behaves the same as the
            // system back button.
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
            toolbar.setBackgroundColor(corPrimaria);

            binding.imagemCalendarioDescricaoEvento.setColorFilter(corPrimaria);

            binding.textoConteComoTudoAconteceuDescricaoEvento.setTextColor(corPrimaria);

            binding.botaoProximoDescricaoEvento.setOnClickListener(this);

            // The text field starts empty, so Next starts disabled and grey until the TextWatcher
            // sees 30 characters.
            mudarEstadoBotaoProximo(false);

            binding.textoEditavelDescricaoEvento.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try{
                        // The threshold is inclusive: 29 characters keep Next disabled and 30
                        // enable it. Spaces count, because the raw CharSequence length is used.
                        mudarEstadoBotaoProximo(s.length() >= 30);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try{
                        // INVISIBLE rather than GONE keeps the counter's space in the layout.
                        // Example: 12 characters gives 30 - 12 = 18, shown as "-18"; at 30 or more
                        // the counter is hidden.
                        binding.constraintLayoutCaracteresRemanescentes.setVisibility(s.length() >= 30 ? View.INVISIBLE : View.VISIBLE);
                        binding.textoCaracteresRemanescentes.setText(String.format(Locale.getDefault(), "-%d", 30 - s.length()));
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            // Hides Next while the soft keyboard is open and shows it again when the keyboard
            // closes.
            UtilsMobile.KeyboardUtils.adicionarListenerTecladoRequisitado(this, isOpen -> {
                try{
                    binding.botaoProximoDescricaoEvento.setVisibility(isOpen ? View.GONE : View.VISIBLE);
                } catch (Exception e){
                    e.printStackTrace();
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void consultarDetalhesMotivoEvento(){
        try{
            ClasseConsultarDetalhesMotivoEventoDTO classeConsultarDetalhesMotivoEventoDTO = new ClasseConsultarDetalhesMotivoEventoDTO();

            // The motive id is stored as a string and parsed here; a non-numeric value throws, and
            // the catch below hides the progress view so it does not stay on screen.
            classeConsultarDetalhesMotivoEventoDTO.setId_Motivo_Evento(Integer.parseInt(classeCadastrarEventoDTO.getEvento().getId_eventomotivo()));
            classeConsultarDetalhesMotivoEventoDTO.setCodigoAssociacao(globals.consultarCodigoAssociacaoLoginUsuario());
            classeConsultarDetalhesMotivoEventoDTO.setSessaoAplicativo(globals.consultarEntradaSessaoAplicativo());

            // The progress view is hidden either in the catch below or at the start of
            // retornoDetalhesMotivoEvento.
            mostrarProgress(R.id.progressViewPadrao);

            repositorioEventos.consultarDetalhesMotivoEvento(gson.toJson(classeConsultarDetalhesMotivoEventoDTO));
        } catch (Exception e){
            esconderProgress(R.id.progressViewPadrao);
            e.printStackTrace();
        }
    }

    @Retorno
    public void retornoDetalhesMotivoEvento(DetalhesMotivoEvento retornoOperacao){
        // Hidden before the try so the progress view goes away even when reading the JSON reply
        // throws.
        esconderProgress(R.id.progressViewPadrao);
        try{
            // Failures come in two forms: mensagemErro set for a failed request, or Sucesso false
            // in the JSON with the server's text in RetornoErro. Both are shown in the same alert.
            if (retornoOperacao.mensagemErro == null){
                if (retornoOperacao.retornoDetalhesMotivo.get("Sucesso").getAsBoolean()){
                    // The motive details must be stored before montarListaChecklist, because both
                    // the checklist flags and the routing in abrirProximaTela read them.
                    estruturaAuxiliarEvento.setDetalhesMotivoEvento(gson.fromJson(retornoOperacao.retornoDetalhesMotivo.get("MotivoEvento"), ClasseDetalhesMotivoEvento.class));

                    montarListaChecklist();
                } else {
                    UtilsMobile.mostrarAlertaComBotao("Oops..", retornoOperacao.retornoDetalhesMotivo.get("RetornoErro").getAsString(), null, this);
                }
            } else {
                UtilsMobile.mostrarAlertaComBotao("Oops..", retornoOperacao.mensagemErro, null, this);
            }
        } catch (Exception e){
            UtilsMobile.mostrarAlertaComBotao("Oops..", "Não foi possível realizar a busca dos detalhes do motivo do evento", null, this);
            e.printStackTrace();
        }
    }

    /**
     * Each motive flag that equals exactly "Y" adds one yes/no question with a fixed id from 1 to
     * 5, always in the same order. Example: only the victim and towed flags set gives a list with
     * ids 2 and 4. A null flag throws, and because the catch only logs it, no next screen opens.
     */
    private void montarListaChecklist(){
        try{
            ArrayList<EstruturaEventoCheckList> listaChecklist = new ArrayList<>();

            if (estruturaAuxiliarEvento.getDetalhesMotivoEvento().getExibir_campo_local_acidente_sinalizado().equals("Y")){
                EstruturaEventoCheckList item = new EstruturaEventoCheckList();
                item.setDescricao("Tem sinalização de trânsito no local do acidente?");
                item.setId(1);

                listaChecklist.add(item);
            }

            if (estruturaAuxiliarEvento.getDetalhesMotivoEvento().getExibir_campo_houve_vitima().equals("Y")){
                EstruturaEventoCheckList item = new EstruturaEventoCheckList();
                item.setDescricao("Houve vítima?");
                item.setId(2);

                listaChecklist.add(item);
            }

            if (estruturaAuxiliarEvento.getDetalhesMotivoEvento().getExibir_campo_veiculo_condicao_locomover().equals("Y")){
                EstruturaEventoCheckList item = new EstruturaEventoCheckList();
                item.setDescricao("O veículo tem condições de sair da via?");
                item.setId(3);

                listaChecklist.add(item);
            }

            if (estruturaAuxiliarEvento.getDetalhesMotivoEvento().getExibir_campo_rebocado().equals("Y")){
                EstruturaEventoCheckList item = new EstruturaEventoCheckList();
                item.setDescricao("Seu veículo foi rebocado?");
                item.setId(4);

                listaChecklist.add(item);
            }

            if (estruturaAuxiliarEvento.getDetalhesMotivoEvento().getExibir_campo_carro_reserva().equals("Y")){
                EstruturaEventoCheckList item = new EstruturaEventoCheckList();
                item.setDescricao("Deseja solicitar carro reserva?");
                item.setId(5);

                listaChecklist.add(item);
            }

            // The list is stored even when empty; abrirProximaTela uses its emptiness to skip the
            // checklist screen.
            estruturaAuxiliarEvento.setListaPerguntasChecklist(listaChecklist);

            abrirProximaTela();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void cadastrarEvento(){
        try{
            // Date and time are read once so that the registration and communication fields get
            // identical values.
            String dataFormatada = UtilsMobile.obterDataAtualFormatada("yyyy-MM-dd");
            String horaFormatada = UtilsMobile.obterHoraAtualFormatada("HH:mm:ss");

            classeCadastrarEventoDTO.getEvento().setData_cadastro(dataFormatada);
            classeCadastrarEventoDTO.getEvento().setData_comunicado_evento(dataFormatada);

            classeCadastrarEventoDTO.getEvento().setHora_cadastro(horaFormatada);
            classeCadastrarEventoDTO.getEvento().setHora_comunicado_evento(horaFormatada);

            // Only reached when neither the location, the checklist nor the police-report data are
            // required, so the report description and complement are sent blank.
            classeCadastrarEventoDTO.getEvento().setDescricao_bo("");
            classeCadastrarEventoDTO.getEvento().setComplemento("");

            classeCadastrarEventoDTO.setCodigoAssociacao(globals.consultarCodigoAssociacaoLoginUsuario());
            classeCadastrarEventoDTO.setSessaoAplicativo(globals.consultarEntradaSessaoAplicativo());

            mostrarProgress(R.id.progressViewPadrao);

            repositorioEventos.cadastrarEvento(gson.toJson(classeCadastrarEventoDTO));
        } catch (Exception e){
            esconderProgress(R.id.progressViewPadrao);
            e.printStackTrace();
        }
    }

    @Retorno
    public void retornoCadastrarEvento(CadastrarEvento retornoOperacao){
        esconderProgress(R.id.progressViewPadrao);
        try{
            if (retornoOperacao.mensagemErro == null){
                if (retornoOperacao.retornoCadastro.get("Sucesso").getAsBoolean()){
                    ClasseRetornoCadastro retornoCadastro = gson.fromJson(retornoOperacao.retornoCadastro.get("RetornoCadastro"), ClasseRetornoCadastro.class);

                    // The new event's id is kept so obterProtocolo can find this event in the
                    // vehicle history fetched next.
                    estruturaAuxiliarEvento.setId_evento(retornoCadastro.getId());

                    consultarListaEventosVeiculo();
                } else {
                    UtilsMobile.mostrarAlertaComBotao("Oops..", retornoOperacao.retornoCadastro.get("RetornoErro").getAsString(), null, this);
                }
            } else {
                UtilsMobile.mostrarAlertaComBotao("Oops..", retornoOperacao.mensagemErro, null, this);
            }
        } catch (Exception e){
            UtilsMobile.mostrarAlertaComBotao("Oops..", "Não foi possível cadastrar o evento", null, this);
            e.printStackTrace();
        }
    }

    /**
     * Fetches every event of the selected vehicle; the protocol of the event just created is read
     * from this list, not from the registration reply.
     */
    private void consultarListaEventosVeiculo(){
        try{
            ClasseListarHistoricoDTO classeListarHistoricoDTO = new ClasseListarHistoricoDTO();

            classeListarHistoricoDTO.setCodigoAssociacao(globals.consultarCodigoAssociacaoLoginUsuario());
            classeListarHistoricoDTO.setId_Veiculo(Integer.parseInt(estruturaAuxiliarEvento.getVeiculoSelecionado().getId_Veiculo()));
            classeListarHistoricoDTO.setSessaoAplicativo(globals.consultarEntradaSessaoAplicativo());

            mostrarProgress(R.id.progressViewPadrao);

            repositorioEventos.consultarListaEventoPorIdVeiculo(gson.toJson(classeListarHistoricoDTO));
        } catch (Exception e){
            esconderProgress(R.id.progressViewPadrao);
            e.printStackTrace();
        }
    }

    @Retorno
    public void retornoConsultaListaEventosVeiculo(ListarEventos retornoOperacao){
        esconderProgress(R.id.progressViewPadrao);
        try{
            if (retornoOperacao.mensagemErro == null){
                if (retornoOperacao.retornoListaEventos.get("Sucesso").getAsBoolean()){
                    // Arrays.asList wraps the parsed array in a fixed-size list, so callers cannot
                    // add to or remove from it.
                    estruturaAuxiliarEvento.setListaProtocolos(Arrays.asList(gson.fromJson(retornoOperacao.retornoListaEventos.get("RetornoLista"), ClasseEventoHistorico[].class)));

                    // Must run before the success dialog, whose title reads protocoloAtual.
                    obterProtocolo();

                    exibirModalSucessoEvento();
                } else {
                    UtilsMobile.mostrarAlertaComBotao("Oops..", retornoOperacao.retornoListaEventos.get("RetornoErro").getAsString(), null, this);
                }
            } else {
                UtilsMobile.mostrarAlertaComBotao("Oops..", retornoOperacao.mensagemErro, null, this);
            }
        } catch (Exception e){
            UtilsMobile.mostrarAlertaComBotao("Oops..", "Não foi possível obter os dados do evento", null, this);
            e.printStackTrace();
        }
    }

    private void obterProtocolo(){
        try{
            for (ClasseEventoHistorico item : estruturaAuxiliarEvento.getListaProtocolos()) {
                // The first history item whose id equals the new event id wins. If none matches,
                // protocoloAtual is left as it was.
                if (item.getId().equals(estruturaAuxiliarEvento.getId_evento())){
                    estruturaAuxiliarEvento.setProtocoloAtual(item.getProtocolo());

                    break;
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void abrirProximaTela(){
        try{
            // Routing priority: required location first, then a non-empty checklist, then required
            // police-report data, otherwise register immediately. Example: location "N", a victim
            // question in the list and report "Y" opens the checklist screen.
            if (estruturaAuxiliarEvento.getDetalhesMotivoEvento().getTornar_obrigatorio_endereco_ocorrencia().equals("Y")){
                abrirTelaLocalizacaoEvento();
            } else {
                if (!estruturaAuxiliarEvento.getListaPerguntasChecklist().isEmpty()){
                    abrirTelaChecklist();
                } else {
                    if (estruturaAuxiliarEvento.getDetalhesMotivoEvento().getTornar_obrigatorio_dados_bo().equals("Y")){
                        abrirTelaInformacoesBoletim();
                    } else {
                        cadastrarEvento();
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void abrirTelaLocalizacaoEvento(){
        try{
            Intent intent = new Intent(this, LocalizacaoEventoActivity.class);

            intent.putExtra("estruturaAuxiliarEvento", estruturaAuxiliarEvento);
            intent.putExtra("classeCadastrarEventoDTO", classeCadastrarEventoDTO);

            // Each next screen receives both shared objects to continue the flow; its result comes
            // back through onActivityResult with request code 1.
            startActivityForResult(intent, 1);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void abrirTelaChecklist(){
        try{
            Intent intent = new Intent(this, ChecklistEventosActivity.class);

            intent.putExtra("estruturaAuxiliarEvento", estruturaAuxiliarEvento);
            intent.putExtra("classeCadastrarEventoDTO", classeCadastrarEventoDTO);

            startActivityForResult(intent, 1);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void abrirTelaInformacoesBoletim(){
        try{
            Intent intent = new Intent(this, InformacoesBoletimOcorenciaEventoActivity.class);

            intent.putExtra("estruturaAuxiliarEvento", estruturaAuxiliarEvento);
            intent.putExtra("classeCadastrarEventoDTO", classeCadastrarEventoDTO);

            startActivityForResult(intent, 1);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void exibirModalSucessoEvento(){
        try{
            String titulo = String.format("Seu protocolo é %s", estruturaAuxiliarEvento.getProtocoloAtual());
            String mensagem = getResources().getString(R.string.descricao_evento_registrado);

            // Passing this as the listener makes the dialog's Continue button call
            // botaoContinuarPressionado.
            AlertDialogPadraoEvento alertDialogPadraoEvento = new AlertDialogPadraoEvento(this, R.style.AlertAcessoGpsLocalizacao, titulo, mensagem, "Continuar", this);

            alertDialogPadraoEvento.show();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void mudarEstadoBotaoProximo(boolean habilitado){
        try{
            if (habilitado){
                // mutate gives this button its own drawable state, so tinting it does not change
                // other views that share the same background resource.
                binding.botaoProximoDescricaoEvento.getBackground().mutate().setTint(corPrimaria);
            } else {
                binding.botaoProximoDescricaoEvento.getBackground().mutate().setTint(getColor(R.color.cor_cinza_baixo));
            }

            // The enabled state is set together with the tint, so the colour always matches
            // whether the button can be clicked.
            binding.botaoProximoDescricaoEvento.setEnabled(habilitado);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    // endregion

    @Override
    public void onClick(View view) {
        try{
            // Next is the only view registered with this listener; the id check guards against
            // other views being added later.
            if (view.getId() == binding.botaoProximoDescricaoEvento.getId()){
                // The text is stored untrimmed in the event item before the motive query, so it is
                // part of the payload on every route.
                classeCadastrarEventoDTO.getEventoItem().setDescricao_evento(binding.textoEditavelDescricaoEvento.getText().toString());

                consultarDetalhesMotivoEvento();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void botaoContinuarPressionado() {
        try{
            // Only estruturaAuxiliarEvento is forwarded here, not the registration DTO, since the
            // event has already been registered. A result of 1 from this screen closes this one
            // through onActivityResult.
            Intent intent = new Intent(this, OpcoesAnexarImagemDocumentoEventoActivity.class);

            intent.putExtra("estruturaAuxiliarEvento", estruturaAuxiliarEvento);

            startActivityForResult(intent, 1);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
