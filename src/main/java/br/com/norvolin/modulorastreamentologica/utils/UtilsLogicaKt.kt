/*
 * Shared integer constants, three RESULT_ codes plus speed and radius seekbar bounds, reached from
 * Java through class UtilsLogicaKt.
 */
@file:JvmName("UtilsLogicaKt")

package br.com.norvolin.modulorastreamentologica.utils

const val RESULT_REFAZER_LOGIN = 30
const val RESULT_ATUALIZAR_VEICULOS = 40
const val RESULT_SAIR = 20
const val valorSeekbarVelocidadeMinimo = 0
const val valorSeekbarVelocidadeMaximo = 220
const val valorSeekbarVelocidadePadrao = 80
const val valorSeekbarRaioMinimo = 1
const val valorSeekbarRaioMaximo = 1000
