/*
 * Shows tasks as a horizontal RecyclerView grid and counts each task's attachments from a file
 * repository. The row height is a sixth of the container height, measured once after the first
 * layout. The host pushes lists through loadTaskList, and the list is replayed in onCreateView if
 * it arrived before the view. While a view exists, subscribeFiles observes the files for the
 * tasks' point ids, recounts attachmentCount and refreshes the adapter. Cell clicks open dialogs
 * or activities, or are forwarded to the TasksBaseCallback, which is set only by newInstance and
 * is skipped when null.
 */
package com.jalvodex.btsplanner.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvodex.btsplanner.R;
import com.jalvodex.btsplanner.activities.ActivityFiles;
import com.jalvodex.btsplanner.activities.ActivityTasksHistory;
import com.jalvodex.btsplanner.activities.TasksBaseCallback;
import com.jalvodex.btsplanner.activities.TasksCallbackFragment;
import com.jalvodex.btsplanner.okHttp.entities.Task;
import com.jalvodex.btsplanner.util.PreferenceUtil;
import com.jalvodex.btsplanner.view.adapters.recyclerview.TaskGridAdapter;
import com.jalvodex.message.repository.DataRepository;
import com.jalvodex.message.repository.db.entity.File;
import com.jalvodex.message.ui.activity.MessageListActivity;
import com.jalvodex.message.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class FragmentTaskGrid extends Fragment implements TasksCallbackFragment {
	// views
	private ProgressBar progressBar;

	// variables
	private TaskGridAdapter adapter;

	// interfaces
	TasksBaseCallback baseCallback;
	/**
	 * Last list passed in by the host; the adapter, the click listener and the attachment counter
	 * all read this same object.
	 */
	private ArrayList<Task> taskList;
	private RecyclerView recyclerView;
	private View vEmpty;
	private RelativeLayout rl;
	/**
	 * Current repository query, kept so its observers can be removed before a new query replaces
	 * it.
	 */
	private LiveData<List<File>> fileListData;

	public static FragmentTaskGrid newInstance(TasksBaseCallback baseCallback) {
		FragmentTaskGrid f = new FragmentTaskGrid();
		f.baseCallback = baseCallback;
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_task_grid, container, false);

		// Progress
		progressBar = view.findViewById(R.id.progress);

		vEmpty = view.findViewById(R.id.vEmpty);
		rl = view.findViewById(R.id.rlContainer);

		// The container height is 0 until the first layout pass, so sizing waits for the global
		// layout callback.
		rl.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
							// The listener removes itself so fillSize runs once per view rather
							// than on every later layout pass; newer SDKs use the non-deprecated
							// removal method.
							rl.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						} else {
							//noinspection deprecation
							rl.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						}
						fillSize();
					}
				}
		);

		// Recycler view
		recyclerView = view.findViewById(R.id.recyclerview);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.scrollToPosition(0);
		// Replays a list that arrived while there was no view, which also starts the file
		// subscription for the new view lifecycle.
		if (taskList != null) {
			loadTaskList(taskList);
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing these makes loadTaskList and notifyAdapter stop at the null check, and it makes
		// the next view build a fresh adapter instead of reusing one bound to the destroyed
		// RecyclerView.
		recyclerView = null;
		adapter = null;
	}

	private void startActivityTaskEdit(Task task) {
		if (baseCallback != null) {
			baseCallback.startActivityTaskEdit(task);
		}
	}

	private void startNewTaskActivity() {
		if (baseCallback != null) {
			baseCallback.startNewTaskActivity();
		}
	}

	private void updateTaskList() {
		if (baseCallback != null) {
			baseCallback.updateTaskList();
		}
	}

	private void rescheduleTask(Task task) {
		if (baseCallback != null) {
			baseCallback.rescheduleTask(task);
		}
	}

	private void removeTask(Task task) {
		if (baseCallback != null) {
			baseCallback.removeTask(task);
		}
	}

	private void showViewEmpty(boolean isShow) {
		vEmpty.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	@Override
	public void scrollToFirst() {
		if (recyclerView != null) {
			recyclerView.scrollToPosition(0);
		}
	}

	@Override
	public void loadTaskList(ArrayList<Task> taskList) {
		// A different list object drops the adapter, because the adapter was built with the old
		// list; notifyAdapter then builds a new adapter around the new list.
		if (this.taskList != taskList) {
			adapter = null;
		}
		this.taskList = taskList;
		// Without an activity or a view there is no context or view lifecycle for the repository,
		// so the list is only kept for the next onCreateView.
		if (getActivity() != null && recyclerView != null) {
			subscribeFiles();
		}
	}

	private void notifyAdapter() {
		if (recyclerView == null) {
			return;
		}

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			// The adapter gets the list reference itself, and onItemClickListener indexes the same
			// taskList, so adapter positions map directly to tasks.
			adapter = new TaskGridAdapter(getContext(), taskList, onItemClickListener);
			recyclerView.setAdapter(adapter);
		}
	}

	@Override
	public void showProgress(boolean isShow) {
		if (progressBar == null) {
			return;
		}

		progressBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	public void fillSize() {
		int height = rl.getHeight();
        // The row height is a sixth of the container height, so a 720 px container stores 120 px
        // (integer division, so 725 px also gives 120 px).
        PreferenceUtil.setGridItemHeight(getContext(), height / 6);
		updateViewsSize();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			adapter = new TaskGridAdapter(getContext(), taskList, onItemClickListener);
			recyclerView.setAdapter(adapter);
		}
	}

	private void updateViewsSize() {
		// Called only from fillSize after a layout pass, while getView is non-null; the value is
		// read back from preferences rather than passed in.
		View view = getView();
		int height = PreferenceUtil.getGridItemHeight(getContext());
		// The header cells get the stored row height so that they line up with the grid rows.
		view.findViewById(R.id.tvAddressName).getLayoutParams().height = height;
		view.findViewById(R.id.tvAddress).getLayoutParams().height = height;
		view.findViewById(R.id.tvLabel).getLayoutParams().height = height;
		view.findViewById(R.id.tvComments).getLayoutParams().height = height;
		view.findViewById(R.id.tvFiles).getLayoutParams().height = height;
		view.findViewById(R.id.tvStatus).getLayoutParams().height = height;
	}

	private final TaskGridAdapter.OnItemClickListener onItemClickListener = new TaskGridAdapter.OnItemClickListener() {
		@Override
		public void onAddressClick(int position) {
			openLocation(taskList.get(position));
		}

		@Override
		public void onCommentsClick(int position) {
			openComments(taskList.get(position));
		}

		@Override
		public void onFilesClick(int position) {
			openFiles(taskList.get(position));
		}

		@Override
		public void onStatusClick(int position) {
			openTaskHistory(taskList.get(position));
		}

		@Override
		public void onLabelClick(int position) {
			openLabelDialog(taskList.get(position));
		}

		@Override
		public void onNewTaskClick() {
			startNewTaskActivity();
		}

		@Override
		public void onEditTaskClick(int position) {
			openEditDialog(taskList.get(position));
		}
	};

	private void openLocation(Task task) {
		// A coordinate of exactly 0 counts as unset, so such tasks, like tasks without an address,
		// never reach Tools.openLocation.
		if (task.address == null || task.latitude == 0 || task.longitude == 0) {
			return;
		}
		Tools.openLocation(requireContext(), task.latitude, task.longitude, task.address);
	}

	private void openTaskHistory(Task task) {
		Intent intent = new Intent(getContext(), ActivityTasksHistory.class);
		// The action string together with the point and vehicle ids tells ActivityTasksHistory to
		// show the history of this single task.
		intent.setAction("action_one_task");
		intent.putExtra(ActivityTasksHistory.EXTRA_POINT_ID, task.pointId);
		intent.putExtra(ActivityTasksHistory.EXTRA_VEHICLE_ID, task.vehicleId);
		startActivity(intent);

	}

	private void openComments(Task task) {
		// Comments are the message list for this task's receiver and point.
		requireContext().startActivity(MessageListActivity.newInstance(requireContext(), task.receiverId, task.pointId));
	}

	private void openLabelDialog(Task task) {
		AlertDialog ad = new AlertDialog.Builder(getContext())
				.setTitle("Пояснение")
				.setMessage(task.label)
				.setPositiveButton(R.string.string_ok, null)
				.create();
		ad.show();
	}

	private void openFiles(Task task) {
		Intent intent = new Intent(getContext(), ActivityFiles.class);
		intent.putExtra("extra_pont_id", task.pointId);
		// Only the task's point id is passed to the files screen.
		startActivityForResult(intent, 333);
	}

	private void openEditDialog(final Task task) {
		String[] items;

		// Only status 0 tasks offer deletion; for other tasks the array has one entry, so the
		// dialog can only report index 0.
		if (task.status == 0) {
			items = new String[]{getString(R.string.string_reschedule_task), getString(R.string.string_delete_task)};
		} else {
			items = new String[]{getString(R.string.string_reschedule_task)};
		}

		AlertDialog ad = new AlertDialog.Builder(getActivity())
				.setTitle(R.string.string_choose_action)
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						// Indexes follow the items array: 0 is reschedule and 1 is delete, which
						// exists only for status 0.
						switch (item) {
							case 0:
								rescheduleTask(task);
								break;
							case 1:
								removeTask(task);
								break;
						}
					}
				}).create();
		ad.show();
	}

	private void subscribeFiles() {
		List<String> pointIdList = new ArrayList<>();
		// Ids are collected in task order, and null or duplicate point ids are kept as they are.
		for (Task task : taskList) {
			pointIdList.add(task.pointId);
		}
		final DataRepository dr = DataRepository.getInstance(requireContext());
		// The observer is bound to the view lifecycle; the observer of the previous query is
		// removed first, and counts are rebuilt from scratch each time, so repeated emissions do
		// not double them.
		if (fileListData != null) {
			fileListData.removeObservers(getViewLifecycleOwner());
		}
		fileListData = dr.getFileListByPointIdList(pointIdList);
		fileListData.observe(getViewLifecycleOwner(), files -> {
			// recount attachments of every task from the current file list
			for (Task task : taskList) {
				task.attachmentCount = 0;
				for (File file : files) {
					if (task.pointId != null && file.getPointId() != null && task.pointId.equals(file.getPointId())) {
						task.attachmentCount++;
					}
				}
			}
			// notifyAdapter is a no-op if the view is gone, and otherwise it creates the adapter
			// on the first emission.
			notifyAdapter();
		});
	}
}
