/*
 * Central store of keys, layout ratios, API paths, category icons and timing values, kept in a
 * companion object so callers read them as Constantes.X without an instance. Key and extra names
 * are plain strings, so every sender and reader must agree on them. Size constants are fractions
 * of screen width plus height-to-width ratios. Endpoints are relative paths with no leading slash.
 */
package br.com.norvolin.modulobeneficioshinovamais.utils

import br.com.norvolin.modulobeneficioshinovamais.R

class Constantes {
    companion object {
        /**
         * Changing the Kotlin name is harmless. Changing the string changes the key that every
         * user of the constant sends or reads.
         */
        const val access_token = "access-token"
        const val client = "client"
        const val uid = "uid"
        const val cpf = "cpf"
        const val api_key = "api-key"
        const val api_secret = "api-secret"
        /**
         * Extra names; the side that stores a value and the side that reads it back must use the
         * same constant.
         */
        const val EXTRA_ORGANIZACOES = "organizacoes"
        const val EXTRA_CONFIGURACAO_HINOVA_MAIS = "configuracaoHinovaMais"

        /**
         * A fraction of screen width: on a 1080 px screen a simple category item is 0.220*1080 ≈
         * 238 px wide.
         */
        const val PORCENTAGEM_LARGURA_TELA_ITEM_CATEGORIA_SIMPLES = 0.220f

        /**
         * Height is width times this ratio, so that 238 px item is about 295 px tall.
         */
        const val ASPECT_RATIO_ALTURA_TELA_ITEM_CATEGORIA_SIMPLES = 1.241f

        const val PORCENTAGEM_LARGURA_TELA_ITEM_ORGANIZACAO = 0.4323f

        const val ASPECT_RATIO_ALTURA_TELA_ITEM_ORGANIZACAO = 1.436f

        const val PORCENTAGEM_LARGURA_TELA_ITEM_ORGANIZACAO_DESTAQUE = 0.831f

        /**
         * Below 1, so the highlight card is wider than tall: about 897 px wide and 443 px tall on
         * a 1080 px screen.
         */
        const val ASPECT_RATIO_ALTURA_TELA_ITEM_ORGANIZACAO_DESTAQUE = 0.494f

        const val NUMERO_ITENS_ORGANIZACAO_TELA_INICIAL = 9

        const val ENDPOINT_AUTENTICAR_USUARIO = "public_integration/users/token"
        const val ENDPOINT_ORGANIZACOES_DESTAQUE = "public_integration/organizations/highlights"
        const val ENDPOINT_ORGANIZACOES_PROXIMAS = "public_integration/organizations/nearest"
        const val ENDPOINT_ORGANIZACOES_RECENTES = "public_integration/organizations/recent"

        /**
         * Built per call because the path embeds the organization id; id 42 gives
         * public_integration/organizations/42/favorite.
         */
        fun getEndpointFavoritarOrganizacao(idOrganizacao: Int): String {
            return "public_integration/organizations/$idOrganizacao/favorite"
        }

        const val ENDPOINT_CATEGORIAS = "public_integration/categories"

        /**
         * Private, so outside code sees these names only as keys of ICONES_CATEGORIAS.
         */
        private const val NOME_CATEGORIA_DELIVERY = "Delivery"
        private const val NOME_CATEGORIA_COMBISTUVEL = "Posto de Combustível"
        private const val NOME_CATEGORIA_FARMACIAS = "Farmácias"
        private const val NOME_CATEGORIA_GASTRONOMIA = "Gastronomia"
        private const val NOME_CATEGORIA_SUPERMERCADO = "Supermercado"
        private const val NOME_CATEGORIA_EDUCACAO = "Educação"
        private const val NOME_CATEGORIA_ESPORTE_E_FITNESS = "Esporte e Fitness"
        private const val NOME_CATEGORIA_MODA = "Moda"
        private const val NOME_CATEGORIA_FASTFOOD = "Fast Food"
        private const val NOME_CATEGORIA_BELEZA_E_BEM_ESTAR = "Beleza e Bem-estar"
        private const val NOME_CATEGORIA_AUTOMOTIVOS = "Automotivos"
        private const val NOME_CATEGORIA_PETS = "Pets"
        private const val NOME_CATEGORIA_CASHBACK = "Cashback"
        private const val NOME_CATEGORIA_VIAGEM_E_TURISMO = "Viagem e Turismo"
        private const val NOME_CATEGORIA_REDE_DE_SAUDE = "Rede de Saúde"
        private const val NOME_CATEGORIA_DIVERSAO_ENTRETENIMENTO = "Diversão Entretenimento"
        private const val NOME_CATEGORIA_MOVEIS_CASA_E_DECORACAO = "Móveis, Casa e Decoração"
        private const val NOME_CATEGORIA_ONLINE = "Online"
        private const val NOME_CATEGORIA_OUTROS_SERVICOS = "Outros Serviços"

        /**
         * Maps category name to drawable. Lookups are exact and case-sensitive, accents included,
         * so a name not listed makes get return null and the caller needs a fallback.
         */
        val ICONES_CATEGORIAS = mapOf(
            NOME_CATEGORIA_CASHBACK to R.drawable.icone_dinheiro,
            NOME_CATEGORIA_ONLINE to R.drawable.icone_sacola,
            NOME_CATEGORIA_FASTFOOD to R.drawable.icone_saco_de_papel,
            NOME_CATEGORIA_DELIVERY to R.drawable.icone_caminhao_outlined,
            NOME_CATEGORIA_COMBISTUVEL to R.drawable.icone_bomba_combustivel,
            NOME_CATEGORIA_FARMACIAS to R.drawable.icone_primeiro_socorros,
            NOME_CATEGORIA_GASTRONOMIA to R.drawable.icone_talheres,
            NOME_CATEGORIA_SUPERMERCADO to R.drawable.icone_comercio,
            NOME_CATEGORIA_EDUCACAO to R.drawable.icone_livro,
            NOME_CATEGORIA_ESPORTE_E_FITNESS to R.drawable.icone_haltere,
            NOME_CATEGORIA_MODA to R.drawable.icone_camiseta,
            NOME_CATEGORIA_BELEZA_E_BEM_ESTAR to R.drawable.icone_alongamento,
            NOME_CATEGORIA_AUTOMOTIVOS to R.drawable.icone_carro_outlined,
            NOME_CATEGORIA_PETS to R.drawable.icone_gato,
            NOME_CATEGORIA_VIAGEM_E_TURISMO to R.drawable.icone_praia,
            NOME_CATEGORIA_DIVERSAO_ENTRETENIMENTO to R.drawable.icone_controle,
            NOME_CATEGORIA_REDE_DE_SAUDE to R.drawable.icone_coracao_batendo,
            NOME_CATEGORIA_OUTROS_SERVICOS to R.drawable.icone_tres_estrelas,
            NOME_CATEGORIA_MOVEIS_CASA_E_DECORACAO to R.drawable.icone_poltrona,
        )

        const val GET = "GET"
        const val DELETE = "DELETE"
        const val POST = "POST"

        /**
         * Kept as a Long. Timer.schedule, as ScrollAutomaticoManager uses it, reads its period in
         * milliseconds, where 3000 is three seconds.
         */
        const val INTERVALO_SCROLL_AUTOMATICO = 3000L
    }
}
