package com.galtenor.kxqp.gs.ui.accelerate.featwatchvideo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyreno.rapid.R

/** The watch-video tasks with their progress; a click on a row hands the task to the listener. */
class ProgressWatchVideoAdapter(
    private val listener: OnTaskClickListener,
) : RecyclerView.Adapter<ProgressWatchVideoAdapter.TaskHolder>() {

    interface OnTaskClickListener {
        fun onNewbieTaskClick()

        fun onDailyTaskClick(hasTimeEnough: Boolean)
    }

    private val tasks = ArrayList<WatchVideoListBean.WatchVideoTask>()

    fun setData(data: WatchVideoListBean?) {
        tasks.clear()
        data?.taskList?.let { tasks.addAll(it) }
        notifyDataSetChanged()
    }

    /** A lone task takes the whole row; otherwise each task takes one column. */
    fun getSpanSize(position: Int, spanCount: Int): Int = if (tasks.size == 1) spanCount else 1

    override fun getItemCount(): Int = tasks.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskHolder =
        TaskHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_watch_video_task, parent, false))

    override fun onBindViewHolder(holder: TaskHolder, position: Int) {
        val task = tasks[position]
        val context = holder.itemView.context
        holder.title.text = task.taskName
        holder.progress.text = context.getString(R.string.watch_video_task_progress, task.watchCount, task.maxCount)
        holder.action.text = context.getString(
            if (task.isCompleted()) R.string.watch_video_task_done else R.string.watch_video
        )
        holder.itemView.setOnClickListener {
            if (task.isNewbie()) listener.onNewbieTaskClick() else listener.onDailyTaskClick(task.isCompleted())
        }
    }

    class TaskHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tv_task_title)
        val progress: TextView = view.findViewById(R.id.tv_task_progress)
        val action: TextView = view.findViewById(R.id.tv_task_action)
    }
}
