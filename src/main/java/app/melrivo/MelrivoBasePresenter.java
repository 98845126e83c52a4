package app.melrivo;

import app.base.BasePresenter;

/**
 * Shared base for melrivo presenters; it only passes construction through to BasePresenter.
 */
public abstract class MelrivoBasePresenter extends BasePresenter {

    public MelrivoBasePresenter() {
    }
}
