/*
 * Receives the outcome of a MediaDeleter run started by RecordingListAdapter2 and updates that
 * adapter. Success and failure clear the adapter's pending delete task. A permission request keeps
 * the task so it can retry with request code 52132, which the adapter's handleResult routes back
 * to that task.
 */
package unnamed;

class DeleteTaskCallback implements MediaDeleter.DeleteCallback {
    final RecordingListAdapter2 owner;
    final Runnable runnable;

    DeleteTaskCallback(RecordingListAdapter2 owner, Runnable runnable) {
        this.owner = owner;
        this.runnable = runnable;
    }

    @Override
    public void onDeleted() {
        RecordingListAdapter2.setDeleteTask(owner, null);
        // The runnable is the adapter's onDeleteFinished, which dismisses progress, leaves
        // selection mode and shows the success toast.
        runnable.run();
    }

    @Override
    public void onFailed() {
        RecordingListAdapter2.setDeleteTask(owner, null);
        if (!RecordingListAdapter2.isAlive(owner)) {
            return;
        }
        RecordingListAdapter2.getMainActivity(owner).dismissProgress();
        owner.exitSelectionMode();
        ToastUtil.show(ResourceIds4.delete_failed);
    }

    @Override
    public void onRequestPermission() {
        if (!RecordingListAdapter2.isAlive(owner)) {
            return;
        }

        RecordingListAdapter2.getMainActivity(owner).dismissProgress();
        if (RecordingListAdapter2.getDeleteTask(owner) != null) {
            RecordingListAdapter2.getDeleteTask(owner).requestDelete(RecordingListAdapter2.getActivity(owner), 52132);
        }
    }
}
