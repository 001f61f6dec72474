/*
 * Holds one panel-module configuration per named property and turns them into the lists a panel
 * shows. Each property falls back to a freshly built configuration when nothing was assigned, so
 * reads never yield null. getListaModuloPadrao collects the modules in a fixed order, adds some
 * only when the association data read through Globals allows it, and keeps those marked Ativo.
 * getListaModuloMenuLateral and getListaModuloDestaque both start from that list and filter and
 * sort it by their own flag and order field. The highlight list is topped up from the side-menu
 * list when it is shorter than the requested minimum.
 */
package br.com.norvolin.genericos.objetodominio

import android.content.Context

import br.com.norvolin.genericos.util.Globals

class ClasseModulosPadraoPainel {

    /**
     * While the backing field is null, the getter returns a new default instance on each read
     * without storing it, so two reads of an unset module give two separate objects. Assigning
     * null brings this fallback back.
     */
    var MODULO_BENEFICIO: ClasseConfiguracaoModuloPadraoPainel? = null
        get() = field ?: ClasseConfiguracaoModuloPadraoPainel()
        set(beneficio) {
            field = beneficio
        }

    var MODULO_EVENTO: ClasseConfiguracaoModuloPadraoPainel? = null
        get() = field ?: ClasseConfiguracaoModuloPadraoPainel()
        set(beneficio) {
            field = beneficio
        }

    var MODULO_FURTO_ROUBO: ClasseConfiguracaoModuloPadraoPainel? = null
        get() = field ?: ClasseConfiguracaoModuloPadraoPainel()
        set(beneficio) {
            field = beneficio
        }

    var MODULO_OFICINA: ClasseConfiguracaoModuloPadraoPainel? = null
        get() = field ?: ClasseConfiguracaoModuloPadraoPainel()
        set(beneficio) {
            field = beneficio
        }

    var MODULO_PROMOCAO: ClasseConfiguracaoModuloPadraoPainel? = null
        get() = field ?: ClasseConfiguracaoModuloPadraoPainel()
        set(beneficio) {
            field = beneficio
        }

    /**
     * Unlike the modules that use the no-argument constructor, this one and the others whose
     * getters pass arguments fall back to a configuration built from fixed positional values.
     */
    var MODULO_MEUS_DADOS: ClasseConfiguracaoModuloPadraoPainel? = null
        get() = field ?: ClasseConfiguracaoModuloPadraoPainel(
            "MODULO_MEUS_DADOS",
            "MODULO_MEUS_DADOS",
            "Meus Dados",
            true, false, 0,
            true, 4
        )
        set(beneficio) {
            field = beneficio
        }

    var MODULO_DOCUMENTOS: ClasseConfiguracaoModuloPadraoPainel? = null
        get() = field ?: ClasseConfiguracaoModuloPadraoPainel(
            "MODULO_DOCUMENTOS",
            "MODULO_DOCUMENTOS",
            "Documentos",
            true, true, 2,
            true, 2
        )
        set(beneficio) {
            field = beneficio
        }

    var MODULO_CARTAO_VIRTUAL: ClasseConfiguracaoModuloPadraoPainel? = null
        get() = field ?: ClasseConfiguracaoModuloPadraoPainel()
        set(beneficio) {
            field = beneficio
        }

    var MODULO_CONVIDE_AMIGO: ClasseConfiguracaoModuloPadraoPainel? = null
        get() = field ?: ClasseConfiguracaoModuloPadraoPainel()
        set(beneficio) {
            field = beneficio
        }

    var MODULO_COTACAO: ClasseConfiguracaoModuloPadraoPainel? = null
        get() = field ?: ClasseConfiguracaoModuloPadraoPainel()
        set(beneficio) {
            field = beneficio
        }

    var MODULO_WHATSAPP: ClasseConfiguracaoModuloPadraoPainel? = null
        get() = field ?: ClasseConfiguracaoModuloPadraoPainel()
        set(beneficio) {
            field = beneficio
        }

    var MODULO_FACEBOOK: ClasseConfiguracaoModuloPadraoPainel? = null
        get() = field ?: ClasseConfiguracaoModuloPadraoPainel()
        set(beneficio) {
            field = beneficio
        }

    var MODULO_INSTAGRAM: ClasseConfiguracaoModuloPadraoPainel? = null
        get() = field ?: ClasseConfiguracaoModuloPadraoPainel()
        set(beneficio) {
            field = beneficio
        }

    var MODULO_FINANCEIRO_SEGUNDA_VIA: ClasseConfiguracaoModuloPadraoPainel? = null
        get() = field ?: ClasseConfiguracaoModuloPadraoPainel(
            "MODULO_FINANCEIRO_SEGUNDAVIA",
            "MODULO_FINANCEIRO_SEGUNDA_VIA",
            "Segunda Via",
            true, false, 0,
            true, 5
        )
        set(beneficio) {
            field = beneficio
        }

    var MODULO_FINANCEIRO_CARTAO: ClasseConfiguracaoModuloPadraoPainel? = null
        get() = field ?: ClasseConfiguracaoModuloPadraoPainel()
        set(beneficio) {
            field = beneficio
        }

    var MODULO_FINANCEIRO_REVISTORIA: ClasseConfiguracaoModuloPadraoPainel? = null
        get() = field ?: ClasseConfiguracaoModuloPadraoPainel()
        set(beneficio) {
            field = beneficio
        }

    var MODULO_FALE_CONOSCO_SOBRE: ClasseConfiguracaoModuloPadraoPainel? = null
        get() = field ?: ClasseConfiguracaoModuloPadraoPainel(
            "MODULO_FALE_CONOSCO_SOBRE_ASSOCIACAO",
            "MODULO_FALE_CONOSCO_SOBRE",
            "Sobre a Associação",
            true, false, 0,
            false, 0
        )
        set(beneficio) {
            field = beneficio
        }

    var MODULO_FALE_CONOSCO_ONDE_ESTAMOS: ClasseConfiguracaoModuloPadraoPainel? = null
        get() = field ?: ClasseConfiguracaoModuloPadraoPainel(
            "MODULO_FALE_CONOSCO_ONDE_ESTAMOS",
            "EstruturaConfiguracaoModuloPadraoPainel",
            "Onde Estamos",
            true, false, 0,
            false, 0
        )
        set(beneficio) {
            field = beneficio
        }

    var MODULO_FALE_CONOSCO_OUVIDORIA: ClasseConfiguracaoModuloPadraoPainel? = null
        get() = field ?: ClasseConfiguracaoModuloPadraoPainel()
        set(beneficio) {
            field = beneficio
        }

    var MODULO_FALE_CONOSCO_PADRAO: ClasseConfiguracaoModuloPadraoPainel? = null
        get() = field ?: ClasseConfiguracaoModuloPadraoPainel(
            "MODULO_FALE_CONOSCO_PADRAO",
            "MODULO_FALE_CONOSCO_PADRAO",
            "Fale Conosco",
            true, true, 3,
            true, 3
        )
        set(beneficio) {
            field = beneficio
        }

    var MODULO_ASSISTENCIA: ClasseConfiguracaoModuloPadraoPainel? = null
        get() = field ?: ClasseConfiguracaoModuloPadraoPainel(
            "MODULO_ASSISTENCIA_PADRAO",
            "MODULO_ASSISTENCIA",
            "Assistência 24h",
            true, true, 1,
            true, 1
        )
        set(beneficio) {
            field = beneficio
        }

    var MODULO_RASTREAMENTO: ClasseConfiguracaoModuloPadraoPainel? = null
        get() = field ?: ClasseConfiguracaoModuloPadraoPainel()
        set(beneficio) {
            field = beneficio
        }

    var MODULO_CHATONLINE: ClasseConfiguracaoModuloPadraoPainel? = null
        get() = field ?: ClasseConfiguracaoModuloPadraoPainel()
        set(beneficio) {
            field = beneficio
        }

    var MODULO_CLUBE_DESCONTO: ClasseConfiguracaoModuloPadraoPainel? = null
        get() = field ?: ClasseConfiguracaoModuloPadraoPainel()
        set(beneficio) {
            field = beneficio
        }


    var MODULO_CLUBGAS: ClasseConfiguracaoModuloPadraoPainel? = null
        get() = field ?: ClasseConfiguracaoModuloPadraoPainel()
        set(beneficio) {
            field = beneficio
        }

    /**
     * Builds the full set of modules this association can show and keeps only the active ones. The
     * side-menu and highlight lists both depend on the order produced here.
     */
    fun getListaModuloPadrao(context: Context): List<ClasseConfiguracaoModuloPadraoPainel> {
        try {
            // A Globals is built from the context on each call, and consultarDadosAssociacao is
            // called again for every conditional check below.
            val globals = Globals(context)
            val listaCompleta: MutableList<ClasseConfiguracaoModuloPadraoPainel> = mutableListOf()

            // The !! on these reads cannot throw, because each getter replaces a null field with a
            // new instance.
            listaCompleta.add(MODULO_BENEFICIO!!)
            listaCompleta.add(MODULO_EVENTO!!)
            listaCompleta.add(MODULO_FURTO_ROUBO!!)
            listaCompleta.add(MODULO_OFICINA!!)
            listaCompleta.add(MODULO_PROMOCAO!!)
            listaCompleta.add(MODULO_MEUS_DADOS!!)
            listaCompleta.add(MODULO_DOCUMENTOS!!)
            listaCompleta.add(MODULO_CARTAO_VIRTUAL!!)
            listaCompleta.add(MODULO_FINANCEIRO_SEGUNDA_VIA!!)
            listaCompleta.add(MODULO_FALE_CONOSCO_SOBRE!!)
            listaCompleta.add(MODULO_FALE_CONOSCO_ONDE_ESTAMOS!!)
            listaCompleta.add(MODULO_FALE_CONOSCO_PADRAO!!)
            listaCompleta.add(MODULO_ASSISTENCIA!!)
            listaCompleta.add(MODULO_RASTREAMENTO!!)
            listaCompleta.add(MODULO_CHATONLINE!!)
            listaCompleta.add(MODULO_FALE_CONOSCO_OUVIDORIA!!)
            listaCompleta.add(MODULO_CLUBE_DESCONTO!!)
            listaCompleta.add(MODULO_CLUBGAS!!)

            // Conditional modules are appended after the fixed ones. A null or blank adhesion link
            // leaves out both of these modules together.
            if (!globals.consultarDadosAssociacao().linkAdesaoOnline.isNullOrBlank()) {
                listaCompleta.add(MODULO_CONVIDE_AMIGO!!)
                listaCompleta.add(MODULO_COTACAO!!)
            }

            // Unlike the other conditions, the revistoria and payments checks read boolean flags
            // rather than testing a string for blankness.
            if (globals.consultarDadosAssociacao().isUtilizaRevistoria) {
                listaCompleta.add(MODULO_FINANCEIRO_REVISTORIA!!)
            }

            if (globals.consultarDadosAssociacao().isUtilizaPayments) {
                listaCompleta.add(MODULO_FINANCEIRO_CARTAO!!)
            }

            if (!globals.consultarDadosAssociacao().instagram.isNullOrBlank()) {
                listaCompleta.add(MODULO_INSTAGRAM!!)
            }

            if (!globals.consultarDadosAssociacao().facebook.isNullOrBlank()) {
                listaCompleta.add(MODULO_FACEBOOK!!)
            }

            if (!globals.consultarDadosAssociacao().telefoneAssociacao2.isNullOrBlank()) {
                listaCompleta.add(MODULO_WHATSAPP!!)
            }

            // The Ativo filter runs after every conditional addition, so a conditional module is
            // kept only when its condition holds and it is also active.
            return listaCompleta.filter { it.Ativo }
        } catch (ex: Exception) {
            // Any exception is printed, and the method falls through to return an empty list, so
            // callers cannot tell a failure from having no active modules.
            ex.printStackTrace()
        }

        return mutableListOf()
    }

    /**
     * Returns the highlighted active modules ordered by OrdemDestaque, padded with side-menu
     * modules when there are fewer than numeroMinimoDestaques. It returns an empty list on any
     * exception.
     */
    fun getListaModuloDestaque(
        context: Context,
        numeroMinimoDestaques: Int,
    ): List<ClasseConfiguracaoModuloPadraoPainel> {
        try {
            val listaModuloPadrao = getListaModuloPadrao(context)
            // sortedBy is stable, so modules with equal OrdemDestaque keep the order in which
            // getListaModuloPadrao added them.
            val listModulosDestaque = listaModuloPadrao.filter { it.Destaque }
            val listRet: MutableList<ClasseConfiguracaoModuloPadraoPainel> =
                listModulosDestaque.sortedBy { it.OrdemDestaque }
                    .toMutableList()

            // Completa os destaques com os modulos do menu lateral ate atingir o minimo
            if (listRet.size < numeroMinimoDestaques) {

                // This builds the standard list a second time through getListaModuloMenuLateral,
                // so the association data is read again.
                val listaMenuLateral: List<ClasseConfiguracaoModuloPadraoPainel> =
                    getListaModuloMenuLateral(context)

                for (menuLateral in listaMenuLateral) {
                    // The duplicate check relies on the configuration type's equals. Otherwise,
                    // modules created by separate reads of an unset property are compared by
                    // identity.
                    if (!listRet.contains(menuLateral)) {
                        listRet.add(menuLateral)
                    }

                    // The size is checked after each side-menu entry, skipped or not. Example:
                    // highlights [A, B] with minimum 4 and side menu [B, C, D, E]: B is skipped, C
                    // makes 3, D makes 4, and the loop stops before E.
                    if (listRet.size == numeroMinimoDestaques) {
                        break
                    }
                }
            }

            // A list already at or above the minimum is returned as sorted, even if it is longer.
            // If the side menu runs out first, the result stays below the minimum.
            return listRet
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return mutableListOf()
    }

    /**
     * Returns the active modules flagged MenuLateral, ordered by OrdemMenuLateral. It also serves
     * as the padding source for getListaModuloDestaque.
     */
    fun getListaModuloMenuLateral(context: Context): List<ClasseConfiguracaoModuloPadraoPainel> {
        try {
            val listaModuloPadrao: List<ClasseConfiguracaoModuloPadraoPainel> =
                getListaModuloPadrao(context)
            val listModulosMenuLateral = listaModuloPadrao.filter { it.MenuLateral }
            // The sort is stable, so ties in OrdemMenuLateral keep the insertion order from
            // getListaModuloPadrao, with conditional modules after the fixed ones.
            return listModulosMenuLateral.sortedBy { it.OrdemMenuLateral }
        } catch (ex: Exception) {
            // Failures here are printed and turned into an empty list, which in turn means
            // getListaModuloDestaque gets no padding.
            ex.printStackTrace()
        }

        return mutableListOf()
    }


}
