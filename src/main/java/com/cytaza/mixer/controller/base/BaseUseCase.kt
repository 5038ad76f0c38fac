package com.cytaza.mixer.controller.base

/**
 * Marks the use-case interfaces of the domain layer.
 */
interface BaseUseCase
