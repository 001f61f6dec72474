/*
 * Binds the main screen layout to a holder that exposes twenty-eight named children as final typed
 * fields. These are seven section containers, three icons, a linear group, five RecyclerViews, a
 * search field, six text labels and five included item layouts, each wrapped in its own binding
 * class. inflate builds the tree without attaching it and passes the root to bind. bind looks up
 * every child by id in a fixed order, and the first one missing aborts with a NullPointerException
 * naming it. The private constructor is called only from bind, so a binding instance holds a
 * non-null view for every field.
 */
package br.com.norvolin.modulobeneficioshinovamais.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.norvolin.modulobeneficioshinovamais.R;

public final class ActivityPrincipalHinovaMaisBinding implements ViewBinding {
  /**
   * rootView is the layout root itself, returned by getRoot; every other field is a view found
   * beneath it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Seven ConstraintLayout containers found by id under the root. Field names follow the layout
   * ids, so renaming an id in the layout renames the field and breaks callers.
   */
  @NonNull
  public final ConstraintLayout constraintCategorias;

  @NonNull
  public final ConstraintLayout constraintConstraintConteudoMeio;

  @NonNull
  public final ConstraintLayout constraintConteudoBottom;

  @NonNull
  public final ConstraintLayout constraintConteudoTop;

  @NonNull
  public final ConstraintLayout constraintDestaques;

  @NonNull
  public final ConstraintLayout constraintNovidades;

  @NonNull
  public final ConstraintLayout constraintOrganizacoesProximas;

  /**
   * The five emptyState fields are bindings of included item layouts rather than raw views. Their
   * inner views are reached through the nested binding's own fields. Three of them share the
   * ItemOrganizacaoHinovaMaisBinding type.
   */
  @NonNull
  public final ItemCategoriaSimplesBinding emptyStateCategoriaSimples;

  @NonNull
  public final ItemOrganizacaoHinovaMaisBinding emptyStateOrganizacaoDestaque;

  @NonNull
  public final ItemOrganizacaoDestaqueHinovaMaisBinding emptyStateOrganizacaoDestaquePrincipal;

  @NonNull
  public final ItemOrganizacaoHinovaMaisBinding emptyStateOrganizacaoProximaAVoce;

  @NonNull
  public final ItemOrganizacaoHinovaMaisBinding emptyStateOrganizacaoRecentes;

  @NonNull
  public final AppCompatImageView imageViewExpandirEndereco;

  @NonNull
  public final AppCompatImageView imageViewIconeFavorito;

  @NonNull
  public final AppCompatImageView imageViewIconeLocalizacao;

  @NonNull
  public final LinearLayoutCompat linearFavoritosHinovaMais;

  /**
   * Five RecyclerViews exposed as found. Nothing in this class sets an adapter or layout manager
   * on them.
   */
  @NonNull
  public final RecyclerView recyclerCategoriasSimples;

  @NonNull
  public final RecyclerView recyclerOrganizacoesDestaque;

  @NonNull
  public final RecyclerView recyclerOrganizacoesDestaquePrincipal;

  @NonNull
  public final RecyclerView recyclerOrganizacoesProximas;

  @NonNull
  public final RecyclerView recyclerOrganizacoesRecentes;

  /**
   * This is the androidx.appcompat SearchView, not android.widget.SearchView, so listener and
   * query types must come from that package.
   */
  @NonNull
  public final SearchView searchViewPrincipal;

  @NonNull
  public final AppCompatTextView textoAquiTemTudo;

  @NonNull
  public final AppCompatTextView textoDestaque;

  @NonNull
  public final AppCompatTextView textoHinovaMais;

  @NonNull
  public final AppCompatTextView textoLocalizacao;

  @NonNull
  public final AppCompatTextView textoNovidades;

  @NonNull
  public final AppCompatTextView textoProximosAVoce;

  /**
   * Parameters follow the field order and must match the positional call in bind. Many share a
   * type, so swapping two of the same type would still compile but would store the wrong views in
   * those fields.
   */
  private ActivityPrincipalHinovaMaisBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintCategorias,
      @NonNull ConstraintLayout constraintConstraintConteudoMeio,
      @NonNull ConstraintLayout constraintConteudoBottom,
      @NonNull ConstraintLayout constraintConteudoTop,
      @NonNull ConstraintLayout constraintDestaques,
      @NonNull ConstraintLayout constraintNovidades,
      @NonNull ConstraintLayout constraintOrganizacoesProximas,
      @NonNull ItemCategoriaSimplesBinding emptyStateCategoriaSimples,
      @NonNull ItemOrganizacaoHinovaMaisBinding emptyStateOrganizacaoDestaque,
      @NonNull ItemOrganizacaoDestaqueHinovaMaisBinding emptyStateOrganizacaoDestaquePrincipal,
      @NonNull ItemOrganizacaoHinovaMaisBinding emptyStateOrganizacaoProximaAVoce,
      @NonNull ItemOrganizacaoHinovaMaisBinding emptyStateOrganizacaoRecentes,
      @NonNull AppCompatImageView imageViewExpandirEndereco,
      @NonNull AppCompatImageView imageViewIconeFavorito,
      @NonNull AppCompatImageView imageViewIconeLocalizacao,
      @NonNull LinearLayoutCompat linearFavoritosHinovaMais,
      @NonNull RecyclerView recyclerCategoriasSimples,
      @NonNull RecyclerView recyclerOrganizacoesDestaque,
      @NonNull RecyclerView recyclerOrganizacoesDestaquePrincipal,
      @NonNull RecyclerView recyclerOrganizacoesProximas,
      @NonNull RecyclerView recyclerOrganizacoesRecentes, @NonNull SearchView searchViewPrincipal,
      @NonNull AppCompatTextView textoAquiTemTudo, @NonNull AppCompatTextView textoDestaque,
      @NonNull AppCompatTextView textoHinovaMais, @NonNull AppCompatTextView textoLocalizacao,
      @NonNull AppCompatTextView textoNovidades, @NonNull AppCompatTextView textoProximosAVoce) {
    this.rootView = rootView;
    this.constraintCategorias = constraintCategorias;
    this.constraintConstraintConteudoMeio = constraintConstraintConteudoMeio;
    this.constraintConteudoBottom = constraintConteudoBottom;
    this.constraintConteudoTop = constraintConteudoTop;
    this.constraintDestaques = constraintDestaques;
    this.constraintNovidades = constraintNovidades;
    this.constraintOrganizacoesProximas = constraintOrganizacoesProximas;
    this.emptyStateCategoriaSimples = emptyStateCategoriaSimples;
    this.emptyStateOrganizacaoDestaque = emptyStateOrganizacaoDestaque;
    this.emptyStateOrganizacaoDestaquePrincipal = emptyStateOrganizacaoDestaquePrincipal;
    this.emptyStateOrganizacaoProximaAVoce = emptyStateOrganizacaoProximaAVoce;
    this.emptyStateOrganizacaoRecentes = emptyStateOrganizacaoRecentes;
    this.imageViewExpandirEndereco = imageViewExpandirEndereco;
    this.imageViewIconeFavorito = imageViewIconeFavorito;
    this.imageViewIconeLocalizacao = imageViewIconeLocalizacao;
    this.linearFavoritosHinovaMais = linearFavoritosHinovaMais;
    this.recyclerCategoriasSimples = recyclerCategoriasSimples;
    this.recyclerOrganizacoesDestaque = recyclerOrganizacoesDestaque;
    this.recyclerOrganizacoesDestaquePrincipal = recyclerOrganizacoesDestaquePrincipal;
    this.recyclerOrganizacoesProximas = recyclerOrganizacoesProximas;
    this.recyclerOrganizacoesRecentes = recyclerOrganizacoesRecentes;
    this.searchViewPrincipal = searchViewPrincipal;
    this.textoAquiTemTudo = textoAquiTemTudo;
    this.textoDestaque = textoDestaque;
    this.textoHinovaMais = textoHinovaMais;
    this.textoLocalizacao = textoLocalizacao;
    this.textoNovidades = textoNovidades;
    this.textoProximosAVoce = textoProximosAVoce;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching. The caller places getRoot() in the view
   * hierarchy itself.
   */
  @NonNull
  public static ActivityPrincipalHinovaMaisBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since it receives the addView call.
   */
  @NonNull
  public static ActivityPrincipalHinovaMaisBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the parent's layout params apply to the root while
    // still returning the root itself for bind.
    View root = inflater.inflate(R.layout.activity_principal_hinova_mais, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // All lookups happen in bind, so inflating fails in the same way as a direct bind call on the
    // same tree.
    return bind(root);
  }

  /**
   * Checks each required child in the order of the id assignments below, reassigning id before
   * every lookup so the failure path knows which view was absent. Example: if every view up to
   * imageViewIconeFavorito exists but imageViewIconeLocalizacao does not, the break leaves id at
   * R.id.imageViewIconeLocalizacao, and the exception message ends with that resource's name.
   */
  @NonNull
  public static ActivityPrincipalHinovaMaisBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Every break lands just after this labeled block, skipping the return at its end and falling
    // into the throw.
    missingId: {
      id = R.id.constraintCategorias;
      // findChildViewById searches the children beneath rootView, not rootView itself, so an id
      // set on the root would not be matched here.
      ConstraintLayout constraintCategorias = ViewBindings.findChildViewById(rootView, id);
      if (constraintCategorias == null) {
        break missingId;
      }

      id = R.id.constraintConstraintConteudoMeio;
      ConstraintLayout constraintConstraintConteudoMeio = ViewBindings.findChildViewById(rootView, id);
      if (constraintConstraintConteudoMeio == null) {
        break missingId;
      }

      id = R.id.constraintConteudoBottom;
      ConstraintLayout constraintConteudoBottom = ViewBindings.findChildViewById(rootView, id);
      if (constraintConteudoBottom == null) {
        break missingId;
      }

      id = R.id.constraintConteudoTop;
      ConstraintLayout constraintConteudoTop = ViewBindings.findChildViewById(rootView, id);
      if (constraintConteudoTop == null) {
        break missingId;
      }

      id = R.id.constraintDestaques;
      ConstraintLayout constraintDestaques = ViewBindings.findChildViewById(rootView, id);
      if (constraintDestaques == null) {
        break missingId;
      }

      id = R.id.constraintNovidades;
      ConstraintLayout constraintNovidades = ViewBindings.findChildViewById(rootView, id);
      if (constraintNovidades == null) {
        break missingId;
      }

      id = R.id.constraintOrganizacoesProximas;
      ConstraintLayout constraintOrganizacoesProximas = ViewBindings.findChildViewById(rootView, id);
      if (constraintOrganizacoesProximas == null) {
        break missingId;
      }

      id = R.id.emptyStateCategoriaSimples;
      // An included layout is first looked up as a plain View; this null check covers only the
      // root of the include.
      View emptyStateCategoriaSimples = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateCategoriaSimples == null) {
        break missingId;
      }
      // The include's root is handed to its own binding class before moving on, so the stored
      // field is that binding rather than the View.
      ItemCategoriaSimplesBinding binding_emptyStateCategoriaSimples = ItemCategoriaSimplesBinding.bind(emptyStateCategoriaSimples);

      id = R.id.emptyStateOrganizacaoDestaque;
      View emptyStateOrganizacaoDestaque = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateOrganizacaoDestaque == null) {
        break missingId;
      }
      // This and the two later ItemOrganizacaoHinovaMaisBinding lookups each call bind on a
      // different include root, so each field refers to its own include's views.
      ItemOrganizacaoHinovaMaisBinding binding_emptyStateOrganizacaoDestaque = ItemOrganizacaoHinovaMaisBinding.bind(emptyStateOrganizacaoDestaque);

      id = R.id.emptyStateOrganizacaoDestaquePrincipal;
      View emptyStateOrganizacaoDestaquePrincipal = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateOrganizacaoDestaquePrincipal == null) {
        break missingId;
      }
      // This include uses ItemOrganizacaoDestaqueHinovaMaisBinding, a different item binding type
      // from the other organization includes.
      ItemOrganizacaoDestaqueHinovaMaisBinding binding_emptyStateOrganizacaoDestaquePrincipal = ItemOrganizacaoDestaqueHinovaMaisBinding.bind(emptyStateOrganizacaoDestaquePrincipal);

      id = R.id.emptyStateOrganizacaoProximaAVoce;
      View emptyStateOrganizacaoProximaAVoce = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateOrganizacaoProximaAVoce == null) {
        break missingId;
      }
      ItemOrganizacaoHinovaMaisBinding binding_emptyStateOrganizacaoProximaAVoce = ItemOrganizacaoHinovaMaisBinding.bind(emptyStateOrganizacaoProximaAVoce);

      id = R.id.emptyStateOrganizacaoRecentes;
      View emptyStateOrganizacaoRecentes = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateOrganizacaoRecentes == null) {
        break missingId;
      }
      ItemOrganizacaoHinovaMaisBinding binding_emptyStateOrganizacaoRecentes = ItemOrganizacaoHinovaMaisBinding.bind(emptyStateOrganizacaoRecentes);

      id = R.id.imageViewExpandirEndereco;
      AppCompatImageView imageViewExpandirEndereco = ViewBindings.findChildViewById(rootView, id);
      if (imageViewExpandirEndereco == null) {
        break missingId;
      }

      id = R.id.imageViewIconeFavorito;
      AppCompatImageView imageViewIconeFavorito = ViewBindings.findChildViewById(rootView, id);
      if (imageViewIconeFavorito == null) {
        break missingId;
      }

      id = R.id.imageViewIconeLocalizacao;
      AppCompatImageView imageViewIconeLocalizacao = ViewBindings.findChildViewById(rootView, id);
      if (imageViewIconeLocalizacao == null) {
        break missingId;
      }

      id = R.id.linearFavoritosHinovaMais;
      LinearLayoutCompat linearFavoritosHinovaMais = ViewBindings.findChildViewById(rootView, id);
      if (linearFavoritosHinovaMais == null) {
        break missingId;
      }

      id = R.id.recyclerCategoriasSimples;
      RecyclerView recyclerCategoriasSimples = ViewBindings.findChildViewById(rootView, id);
      if (recyclerCategoriasSimples == null) {
        break missingId;
      }

      id = R.id.recyclerOrganizacoesDestaque;
      RecyclerView recyclerOrganizacoesDestaque = ViewBindings.findChildViewById(rootView, id);
      if (recyclerOrganizacoesDestaque == null) {
        break missingId;
      }

      // This layout id is written in snake_case, while the field uses the camelCase name
      // recyclerOrganizacoesDestaquePrincipal. Code that reaches the view through R.id must use
      // the snake_case name.
      id = R.id.recycler_organizacoes_destaque_principal;
      RecyclerView recyclerOrganizacoesDestaquePrincipal = ViewBindings.findChildViewById(rootView, id);
      if (recyclerOrganizacoesDestaquePrincipal == null) {
        break missingId;
      }

      id = R.id.recyclerOrganizacoesProximas;
      RecyclerView recyclerOrganizacoesProximas = ViewBindings.findChildViewById(rootView, id);
      if (recyclerOrganizacoesProximas == null) {
        break missingId;
      }

      id = R.id.recyclerOrganizacoesRecentes;
      RecyclerView recyclerOrganizacoesRecentes = ViewBindings.findChildViewById(rootView, id);
      if (recyclerOrganizacoesRecentes == null) {
        break missingId;
      }

      id = R.id.searchViewPrincipal;
      SearchView searchViewPrincipal = ViewBindings.findChildViewById(rootView, id);
      if (searchViewPrincipal == null) {
        break missingId;
      }

      id = R.id.textoAquiTemTudo;
      AppCompatTextView textoAquiTemTudo = ViewBindings.findChildViewById(rootView, id);
      if (textoAquiTemTudo == null) {
        break missingId;
      }

      id = R.id.textoDestaque;
      AppCompatTextView textoDestaque = ViewBindings.findChildViewById(rootView, id);
      if (textoDestaque == null) {
        break missingId;
      }

      id = R.id.textoHinovaMais;
      AppCompatTextView textoHinovaMais = ViewBindings.findChildViewById(rootView, id);
      if (textoHinovaMais == null) {
        break missingId;
      }

      id = R.id.textoLocalizacao;
      AppCompatTextView textoLocalizacao = ViewBindings.findChildViewById(rootView, id);
      if (textoLocalizacao == null) {
        break missingId;
      }

      id = R.id.textoNovidades;
      AppCompatTextView textoNovidades = ViewBindings.findChildViewById(rootView, id);
      if (textoNovidades == null) {
        break missingId;
      }

      id = R.id.textoProximosAVoce;
      AppCompatTextView textoProximosAVoce = ViewBindings.findChildViewById(rootView, id);
      if (textoProximosAVoce == null) {
        break missingId;
      }

      // Reached only when every lookup above found a view. The root is cast to ConstraintLayout,
      // so a layout whose root is another type fails here with ClassCastException instead of the
      // missing-view message.
      return new ActivityPrincipalHinovaMaisBinding((ConstraintLayout) rootView,
          constraintCategorias, constraintConstraintConteudoMeio, constraintConteudoBottom,
          constraintConteudoTop, constraintDestaques, constraintNovidades,
          constraintOrganizacoesProximas, binding_emptyStateCategoriaSimples,
          binding_emptyStateOrganizacaoDestaque, binding_emptyStateOrganizacaoDestaquePrincipal,
          binding_emptyStateOrganizacaoProximaAVoce, binding_emptyStateOrganizacaoRecentes,
          imageViewExpandirEndereco, imageViewIconeFavorito, imageViewIconeLocalizacao,
          linearFavoritosHinovaMais, recyclerCategoriasSimples, recyclerOrganizacoesDestaque,
          recyclerOrganizacoesDestaquePrincipal, recyclerOrganizacoesProximas,
          recyclerOrganizacoesRecentes, searchViewPrincipal, textoAquiTemTudo, textoDestaque,
          textoHinovaMais, textoLocalizacao, textoNovidades, textoProximosAVoce);
    }
    // getResourceName gives the full package:type/entry name for the last id tried. For example, a
    // missing textoDestaque yields a message ending in id/textoDestaque.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
