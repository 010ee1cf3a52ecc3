/*
 * Shows tasks in a vertical RecyclerView with pull-to-refresh and an empty-state view, and pushes
 * every action to the TasksBaseCallback set by newInstance. Accounts that are planner admins or
 * may add tasks also get a floating action button that expands into "new task" and, if rest
 * entries are allowed, "new rest" entries, plus a context menu on the list. onItemLongClick stores
 * the pressed position in selectedItem, and onCreateContextMenu and onContextItemSelected read the
 * task at that index. loadTaskList keeps the list; while a view exists it refreshes or replaces
 * the adapter and toggles the empty view.
 */
package com.jalvodex.btsplanner.fragments;

import android.animation.Animator;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalvodex.btsplanner.R;
import com.jalvodex.btsplanner.activities.TasksBaseCallback;
import com.jalvodex.btsplanner.activities.TasksCallbackFragment;
import com.jalvodex.btsplanner.okHttp.entities.Task;
import com.jalvodex.btsplanner.view.adapters.recyclerview.TaskListAdapter;
import com.jalvodex.message.repository.prefs.AccountUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class FragmentTaskList extends Fragment implements View.OnClickListener, TasksCallbackFragment {
	/**
	 * Menu item ids compared in onContextItemSelected; they only need to differ from each other.
	 */
	private final int DELETE_ID = 999;
	private final int RESCHEDULE_ID = 888;
	private final int CHANGE_ID = 777;

	// views
	private RecyclerView recyclerView;
	private SwipeRefreshLayout swipeContainer;
	private View vEmpty;
	private FloatingActionButton fab, fab1, fab2;
	private LinearLayout fabLayout1, fabLayout2;
	private TextView fabText1, fabText2;
	private View fabBGLayout;

	// variables
	private TaskListAdapter adapter;
	/**
	 * Position of the last long-pressed row, which the context menu reads; it stays 0 until a long
	 * press happens.
	 */
	private int selectedItem;
	private boolean isFABOpen = false;
	private boolean isPlannerAllowAddRest = false;
	/**
	 * Duration in milliseconds shared by every FAB menu animation, so open and close stay in step.
	 */
	private final long animDuration = 200;

	// interfaces
	TasksBaseCallback baseCallback;

	private ArrayList<Task> taskList;

	public static FragmentTaskList newInstance(TasksBaseCallback baseCallback) {
		FragmentTaskList f = new FragmentTaskList();
		f.baseCallback = baseCallback;
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_task_list, container, false);

		vEmpty = view.findViewById(R.id.vEmpty);

		// Recycler view
		recyclerView = view.findViewById(R.id.recyclerview);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.scrollToPosition(0);

		// Both the FAB menu and the context menu registration are inside this check, so other
		// accounts get neither of them.
		if (AccountUtils.isPlannerAdminOn(getContext()) || AccountUtils.isPlannerAllowAddTask(getContext())) {

			// This decides whether the rest entry (fabLayout1) takes part in the menu animations.
			isPlannerAllowAddRest = AccountUtils.isPlannerAllowAddRest(requireContext());

			// Floating action button
			View fabContainer = view.findViewById(R.id.fabLayout);
			fabLayout1 = view.findViewById(R.id.fabLayout1);
			fabLayout2 = view.findViewById(R.id.fabLayout2);
			fabBGLayout = view.findViewById(R.id.fabBGLayout);
			fab = view.findViewById(R.id.fab);
			fab1 = view.findViewById(R.id.fab1);
			fab2 = view.findViewById(R.id.fab2);
			fabText2 = view.findViewById(R.id.fabText2);
			fabText1 = view.findViewById(R.id.fabText1);

			fabLayout2.setOnClickListener(this);
			fabLayout1.setOnClickListener(this);
			fabBGLayout.setOnClickListener(this);

			fabContainer.setVisibility(View.VISIBLE);

			fab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isFABOpen) {
						showFABMenu();
					} else {
						closeFABMenu();
					}
				}
			});

			fab1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closeFABMenu();
					startNewRestActivity();
				}
			});

			fab2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closeFABMenu();
					startNewTaskActivity();
				}
			});

			recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					super.onScrolled(recyclerView, dx, dy);

					// Positive dy (content moving up) hides the button and collapses any open
					// menu, and negative dy brings the button back; the visibility checks avoid
					// repeating hide or show calls.
					if (dy > 0) {
						if (fab.getVisibility() == View.VISIBLE) {
							fab.hide();
							closeFABMenu();
						}
					} else if (dy < 0) {
						if (fab.getVisibility() != View.VISIBLE) {
							fab.show();
						}
					}
				}
			});
			registerForContextMenu(recyclerView);
		}

		// Swipe refresh listener
		swipeContainer = view.findViewById(R.id.swipeContainer);
		swipeContainer.setColorSchemeResources(R.color.colorPrimaryLight, R.color.colorPrimaryDark);
		swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				updateTaskList();
			}
		});

		if (taskList != null) {
			loadTaskList(taskList);
		}

		return view;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// The menu is built for the row last recorded by onItemLongClick.
		Task task = taskList.get(selectedItem);
		// Reschedule is always offered, while delete and change appear only for status 0 tasks;
		// the order values put delete first, then reschedule, then change.
		menu.add(1, RESCHEDULE_ID, 1, R.string.string_reschedule_task);
		if (task.status == 0) {
			menu.add(0, DELETE_ID, 0, R.string.string_delete_task);
			menu.add(2, CHANGE_ID, 2, R.string.string_change);
		}

		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == DELETE_ID) {
			removeTask(taskList.get(selectedItem));
		} else if (item.getItemId() == RESCHEDULE_ID) {
			rescheduleTask(taskList.get(selectedItem));
		} else if (item.getItemId() == CHANGE_ID) {
			changeTask(taskList.get(selectedItem));
		}
		// The super result is returned, so the selection is not reported as consumed here.
		return super.onContextItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.fabLayout1) {
			closeFABMenu();
			startNewRestActivity();
		} else if (id == R.id.fabLayout2) {
			closeFABMenu();
			startNewTaskActivity();
		} else if (id == R.id.fabBGLayout) {
			closeFABMenu();
		}
	}

	private final TaskListAdapter.OnItemClickListener onItemClickListener = new TaskListAdapter.OnItemClickListener() {
		@Override
		public void onItemClick(int position) {
			startActivityTaskEdit(taskList.get(position));
		}

		@Override
		public void onItemLongClick(int position) {
			selectedItem = position;
		}
	};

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
	private void startNewRestActivity() {
		if (baseCallback != null) {
			baseCallback.startNewRestActivity();
		}
	}

	private void updateTaskList() {
		if (baseCallback != null) {
			// The spinner is turned on only when a callback exists; the host can turn it off again
			// through showProgress.
			swipeContainer.setRefreshing(true);
			baseCallback.updateTaskList();
		}
	}

	private void rescheduleTask(Task task) {
		if (baseCallback != null) {
			baseCallback.rescheduleTask(task);
		}
	}

	private void changeTask(Task task) {
		if (baseCallback != null) {
			baseCallback.changeTask(task);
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
		this.taskList = taskList;

		if (recyclerView == null) {
			return;
		}

		// The adapter is reused only while it is still attached to the current RecyclerView; after
		// the view is recreated the new RecyclerView has none, so a fresh adapter is built.
		if (adapter != null && recyclerView.getAdapter() == adapter) {
			adapter.notifyDataSetChanged();
		} else {
			adapter = new TaskListAdapter(getContext(), taskList, onItemClickListener);
			recyclerView.setAdapter(adapter);
		}
		// The list must be non-null here; an empty list shows vEmpty and a non-empty list hides
		// it.
		showViewEmpty(taskList.size() == 0);
	}

	@Override
	public void showProgress(boolean isShow) {
		// Progress is shown with the swipe refresh indicator, so calls before the view exists do
		// nothing.
		if (swipeContainer == null) {
			return;
		}

		swipeContainer.setRefreshing(isShow);
	}

	private void showFABMenu() {
		isFABOpen = true;
		// With the rest entry, fabLayout1 takes the lower slot (size_65) and fabLayout2 rises to
		// size_120; without it, fabLayout2 takes the lower slot.
		if (isPlannerAllowAddRest) {
			fab1.animate().alpha(1.0f).setDuration(animDuration);
			fabText1.animate().alpha(1.0f).setDuration(animDuration);
			fabLayout1.setVisibility(View.VISIBLE);
			fabLayout1.animate().translationY(-getResources().getDimension(R.dimen.size_65)).setDuration(animDuration);
			fabLayout2.animate().translationY(-getResources().getDimension(R.dimen.size_120)).setDuration(animDuration);
		} else {
			fabLayout2.animate().translationY(-getResources().getDimension(R.dimen.size_65)).setDuration(animDuration);
		}

		fab2.animate().alpha(1.0f).setDuration(animDuration);
		fabText2.animate().alpha(1.0f).setDuration(animDuration);
		fabLayout2.setVisibility(View.VISIBLE);
		fabBGLayout.setVisibility(View.VISIBLE);
		// Opening rotates the button by 180 degrees, and closeFABMenu resets the rotation to an
		// absolute 0 so repeated toggles do not drift.
		fab.animate().rotationBy(180).setDuration(animDuration);
	}

	private void closeFABMenu() {
		if (isPlannerAllowAddRest) {
			fab1.animate().alpha(0f).setDuration(animDuration);
			fabText1.animate().alpha(0f).setDuration(animDuration);
			fabLayout1.animate().translationY(0).setDuration(animDuration);
		}

		isFABOpen = false;
		fabBGLayout.setVisibility(View.GONE);
		fab.animate().rotation(0).setDuration(animDuration);
		fab2.animate().alpha(0f).setDuration(animDuration);
		fabText2.animate().alpha(0f).setDuration(animDuration);
		fabLayout2.animate().translationY(0).setDuration(animDuration);
		// The layouts are hidden only when the slide-back finishes, so they stay visible while
		// they animate down.
		fabLayout2.animate().translationY(0).setListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// If the menu was reopened before this animation ended, isFABOpen is true again
				// and the layouts are left visible.
				if (!isFABOpen) {
					if (isPlannerAllowAddRest) {
						fabLayout1.setVisibility(View.GONE);
					}
					fabLayout2.setVisibility(View.GONE);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
	}
}
