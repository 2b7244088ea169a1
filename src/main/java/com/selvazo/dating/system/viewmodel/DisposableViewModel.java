package com.selvazo.dating.system.viewmodel;

import androidx.lifecycle.ViewModel;

import io.reactivex.disposables.CompositeDisposable;

/**
 * A view model that keeps its subscriptions together and disposes of them when it is cleared.
 */
public abstract class DisposableViewModel extends ViewModel {
    private final CompositeDisposable disposables = new CompositeDisposable();

    protected CompositeDisposable getDisposables() {
        return disposables;
    }

    @Override
    protected void onCleared() {
        // A disposed CompositeDisposable disposes anything added later straight away, so
        // subscriptions made after clearing are cut off at once.
        disposables.dispose();
        super.onCleared();
    }
}
