package xin.banghua.base.common.ui.components

/** Holds the action that launches the camera picker. */
class CameraPickerResult(
    val launch: () -> Unit,
)
