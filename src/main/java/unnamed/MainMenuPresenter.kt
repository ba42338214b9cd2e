package unnamed

/** The presenter of the tools menu; the menu's buttons open their tools themselves. */
class MainMenuPresenter : BasePresenter2<BaseView>()
