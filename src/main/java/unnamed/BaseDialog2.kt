package unnamed

abstract class BaseDialog2 : DialogBase(), DialogCallbacks
