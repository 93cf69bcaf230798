package unnamed

interface SuspendResultFunction<out R> : VarargFunction<R>,
    Function<R>
