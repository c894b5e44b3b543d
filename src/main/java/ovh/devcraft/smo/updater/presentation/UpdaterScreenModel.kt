package ovh.devcraft.smo.updater.presentation

import cafe.adriel.voyager.core.model.ScreenModel
import ovh.devcraft.selfupdater.SelfUpdater

class UpdaterScreenModel(private val selfUpdater: SelfUpdater) : ScreenModel
